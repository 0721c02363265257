/*
 * Logging in with a phone number instead of an id signs in the account it belongs to, 1001, and
 * stores that id under AccountActivity.KEY_ID for the next start.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;

import com.valrenia.AppTestCase;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.util.IOoperate;

import org.junit.Test;

public class PhoneLoginTest extends AppTestCase {

	@Test
	public void loginWithPhoneNumberLogsInItsAccount() {
		AccountActivity login = openLogin();
		typeLogin(login, "13800000001", "secret1");
		next(login, MainActivity.class);
		assertEquals("1001", ValreniaAccount.getInstance().getUserId());
		assertEquals("1001", new IOoperate().getString(AccountActivity.KEY_ID));
	}
}
