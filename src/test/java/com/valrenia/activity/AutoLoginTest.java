/*
 * Checks the remembered-login path across two app starts. A first session exits with the
 * auto-login choice set or cleared, then the login screen reopens. The test asserts either that it
 * jumps to the main screen with the saved id, or that it stays on the form with the password empty
 * and no id stored.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valrenia.AppTestCase;
import com.valrenia.ExitTrap;
import com.valrenia.R;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.util.IOoperate;

import org.junit.Test;

public class AutoLoginTest extends AppTestCase {

	@Test
	public void savedLoginLogsInAtNextStart() {
		// The boolean passed to exitApp is the auto-login choice at exit; true here should make
		// the next start skip the form.
		ExitTrap.exitApp(login("1001", "secret1"), true);
		AccountActivity login = openLogin();
		next(login, MainActivity.class);
		assertEquals("1001", ((EditText) login.findViewById(R.id.talk_et_ipocid)).getText().toString());
		assertEquals("1001", ValreniaAccount.getInstance().getUserId());
	}

	@Test
	public void clearedAutoLoginBoxAsksAgain() {
		ExitTrap.exitApp(login("1001", "secret1"), false);
		AccountActivity login = openLogin();
		// No started activity means the form stayed on screen instead of forwarding to the main
		// screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ((EditText) login.findViewById(R.id.talk_et_ipocpwd)).getText().toString());
		assertNull(new IOoperate().getString(AccountActivity.KEY_ID));
	}
}
