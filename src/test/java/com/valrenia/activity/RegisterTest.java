/*
 * Shows that registration is offered only when the device model's configuration enables it. With
 * the default model the login screen's register link is empty. After the model is set and the
 * model configuration is inflated again, the link opens RegisterPrepareActivity. There a phone
 * number gets a temporary code from ShadowAirNative; a wrong code is refused, and the right one
 * finishes registration. Logging in afterwards supplies the new user id that the completion toast
 * names.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.config.ModelXmlInflater;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {

	/**
	 * Fills the code, name and password, presses next and drains the looper so the resulting toast
	 * is set.
	 */
	private static void type(RegisterPrepareActivity reg, String code, String name, String pwd) {
		((EditText) reg.findViewById(R.id.temp_code)).setText(code);
		((EditText) reg.findViewById(R.id.et_name)).setText(name);
		((EditText) reg.findViewById(R.id.et_password)).setText(pwd);
		reg.findViewById(R.id.next).performClick();
		idle();
	}

	@Test
	public void registerWhenTheModelEnablesIt() {
		assertEquals("", ((TextView) openLogin().findViewById(R.id.talk_tv_to_register)).getText().toString());

		ShadowBuild.setModel("Android SDK built for x86");
		// Re-inflating after setModel is needed because ModelConfig was filled for the previous
		// model.
		new ModelXmlInflater(app).inflate(R.menu.ptt_config);
		AccountActivity login = openLogin();
		TextView link = (TextView) login.findViewById(R.id.talk_tv_to_register);
		assertEquals(app.getString(R.string.talk_register), link.getText().toString());
		link.performClick();
		RegisterPrepareActivity reg = next(login, RegisterPrepareActivity.class);
		((EditText) reg.findViewById(R.id.et_phone)).setText("13800000003");
		reg.findViewById(R.id.btn_waiting).performClick();
		idle();
		// The code the fake server issued for that number, read back so the test can type both a
		// wrong and a right one.
		String code = ShadowAirNative.tempCode("13800000003");

		// Appending a digit makes the code wrong, which fails with the login-failed toast and
		// keeps the form open.
		type(reg, code + "0", "Carol", "secret3");
		assertEquals(app.getString(R.string.talk_login_login_failed_user_or_password), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		type(reg, code, "Carol", "secret3");
		assertTrue(reg.isFinishing());
		String done = ShadowToast.getTextOfLatestToast();

		// Logging in after registration leads to the main screen and sets the user id the
		// completion toast quoted.
		next(openLogin(), MainActivity.class);
		assertEquals(app.getString(R.string.talk_complete_register, ValreniaAccount.getInstance().getUserId()), done);
	}
}
