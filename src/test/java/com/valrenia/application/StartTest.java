/*
 * After the application starts it has a DBHelp database proxy, a created valrenia.db file and an
 * AirServices instance, and ModelConfig holds no model. The login screen then shows its id,
 * password and login controls and starts no other activity.
 */
package com.valrenia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.activity.AccountActivity;
import com.valrenia.config.ModelConfig;
import com.valrenia.dao.DBHelp;
import com.valrenia.services.AirServices;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void startSetsUpAndShowsTheLoginForm() {
		assertTrue(MainApplication.db_proxy instanceof DBHelp);
		assertTrue(app.getDatabasePath("valrenia.db").exists());
		assertNotNull(AirServices.getInstance());
		// The default model has no ptt_config item, so the model name stays empty.
		assertEquals("no ptt_config item for this model", "", ModelConfig.model);
		AccountActivity login = openLogin();
		for (int id : new int[] { R.id.talk_et_ipocid, R.id.talk_et_ipocpwd, R.id.talk_btn_login })
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		// Nothing started on its own: with no saved login, the form waits for input.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
