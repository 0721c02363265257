/*
 * Exercises the login form's local checks and the server's refusals without ever logging in. Each
 * typeLogin call fills in the id and the password and submits, and the latest toast or dialog
 * shows the outcome. The cases are an empty id, passwords that are too short or too long, no
 * network, a wrong password, unknown ids, and a key filter that drops letters from the id field.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.ValreniaAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login form's checks and refused logins (no login succeeds here: a running account skips the form). */
public class LoginChecksTest extends AppTestCase {

	@Test
	public void formChecksStopTheLogin() {
		AccountActivity login = openLogin();
		typeLogin(login, "", "secret1");
		assertEquals(app.getString(R.string.talk_account_isnotnull), ShadowToast.getTextOfLatestToast());
		// A 5-character password is refused as an error and a 16-character one as too long, while
		// the 7-character secret1 passes both length checks.
		typeLogin(login, "1001", "12345");
		assertEquals(app.getString(R.string.talk_pwd_error), ShadowToast.getTextOfLatestToast());
		typeLogin(login, "1001", "1234567890123456");
		assertEquals(app.getString(R.string.talk_pwd_outof_lenth), ShadowToast.getTextOfLatestToast());
		// The form checks report only by toast, so no dialog has been created yet.
		assertNull(ShadowDialog.getLatestDialog());

		// With no active network, the next login that passes the form checks shows the
		// network-error dialog instead of a server answer.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		typeLogin(login, "1001", "secret1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.talk_network_error_hint), shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.talk_exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button opens the system wireless settings; the negative one is labelled
		// Exit.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void refusedLoginShowsTheReason() {
		AccountActivity login = openLogin();
		typeLogin(login, "1001", "wrong12");
		assertEquals(app.getString(R.string.talk_login_login_failed_user_or_password), ShadowToast.getTextOfLatestToast());
		// The latest dialog, opened during the login attempt, is no longer showing after the
		// refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		typeLogin(login, "1009", "secret1");
		assertEquals(app.getString(R.string.talk_login_failed_nouser), ShadowToast.getTextOfLatestToast());
		// The simulated server answers the 11-digit id with the wrong-credentials text and the
		// 10-digit id with the no-user text.
		typeLogin(login, "13900000009", "secret1");
		assertEquals(app.getString(R.string.talk_login_login_failed_user_or_password), ShadowToast.getTextOfLatestToast());
		typeLogin(login, "1380000000", "secret1");
		assertEquals(app.getString(R.string.talk_login_failed_nouser), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(ValreniaAccount.getInstance().isAccountRunning());
	}

	@Test
	public void idFieldTakesDigitsOnly() {
		AccountActivity login = openLogin();
		EditText id = (EditText) login.findViewById(R.id.talk_et_ipocid);
		// Types a string of letters and digits key by key through the virtual keyboard map, so the
		// field's input handling sees each character; only the four digits stay.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("dana1001".toCharArray()))
			id.dispatchKeyEvent(key);
		assertEquals("1001", id.getText().toString());
		((EditText) login.findViewById(R.id.talk_et_ipocpwd)).setText("wrong12");
		login.findViewById(R.id.talk_btn_login).performClick();
		idle();
		// The server knows the id and refuses the password: the digits reached the login, the letters did not
		assertEquals(app.getString(R.string.talk_login_login_failed_user_or_password), ShadowToast.getTextOfLatestToast());
	}
}
