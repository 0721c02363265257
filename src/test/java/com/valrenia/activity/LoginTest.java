package com.valrenia.activity;

import static org.junit.Assert.assertTrue;

import com.valrenia.AppTestCase;
import com.valrenia.sdk.ValreniaAccount;

import org.junit.Test;

public class LoginTest extends AppTestCase {

	@Test
	public void loginWithIdAndPasswordOpensMainScreen() {
		MainActivity main = login("1001", "secret1");
		assertTrue(ValreniaAccount.getInstance().isAccountRunning());
		assertTrue(main != null);
	}
}
