/*
 * Tests the key broadcasts. The camera or soft-left key is expected to bring up the app's current
 * screen and lift the keyguard. Screen-off, and destroying the service, are expected to enable the
 * keyguard again. While the main screen is already showing, the key starts nothing.
 */
package com.valrenia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;

import com.valrenia.AppTestCase;
import com.valrenia.activity.AccountActivity;
import com.valrenia.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

public class MediaKeysTest extends AppTestCase {

	private Intent key(String action) {
		app.sendBroadcast(new Intent(action));
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean keyguard() {
		KeyguardManager km = app.getSystemService(KeyguardManager.class);
		// Reads through the Robolectric shadow whether the keyguard lock is enabled.
		return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(km.newKeyguardLock("test"))).isEnabled();
	}

	@Test
	public void cameraOrSoftLeftKeyBringsTheAppUpAndScreenOffRelocks() {
		Intent up = key("android.intent.action.CAMERA_BUTTON");
		assertEquals(AccountActivity.class.getName(), up.getComponent().getClassName());
		assertFalse(keyguard());
		key(Intent.ACTION_SCREEN_OFF);
		assertTrue(keyguard());

		MainActivity main = login("1001", "secret1");
		// While MainActivity runs the key starts no activity, so getNextStartedActivity gives
		// null. Once it is finished, the same key brings MainActivity back.
		assertNull(key("android.intent.action.SOFT_LEFT_BUTTON"));
		main.finish();
		up = key("android.intent.action.SOFT_LEFT_BUTTON");
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertFalse(keyguard());
		service.onDestroy();
		assertTrue(keyguard());
	}
}
