/*
 * Logs in through the form and checks the handoff. The login activity finishes and the main screen
 * opens as a normal application window. The account runs with Team listed first, the id and
 * password are stored under AccountActivity's keys, and no update dialog stays open.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.valrenia.AppTestCase;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.util.IOoperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestCase {

	@Test
	public void loginWithIdAndPasswordOpensMainScreen() {
		AccountActivity login = openLogin();
		typeLogin(login, "1001", "secret1");
		MainActivity main = next(login, MainActivity.class);
		// Lets the work posted after the start run before the checks.
		idle();
		assertTrue(login.isFinishing());
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, main.getWindow().getAttributes().type);
		assertTrue(ValreniaAccount.getInstance().isAccountRunning());
		assertEquals("Team", main.leftView.adapterGroup.getItem(0).getDisplayName());
		assertEquals("1001", new IOoperate().getString(AccountActivity.KEY_ID));
		assertEquals("secret1", new IOoperate().getString(AccountActivity.KEY_PWD));
		assertFalse("no version on offer, no dialog", ShadowDialog.getLatestDialog().isShowing());
	}
}
