/*
 * Checks the optional update, a version offer with flag 1. After login a dialog shows the title
 * and cancel label from resources along with the offer text. Its positive button opens the
 * download URL with ACTION_VIEW.
 */
package com.valrenia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionCheckTest extends AppTestCase {

	@Test
	public void optionalUpdateOpensItsPage() {
		// A device whose only browser is not the stock one.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		// The filter takes ACTION_VIEW with the default category and the http scheme, which
		// matches the update URL.
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
		// With checkActivities(true), Robolectric throws when an activity is started that no
		// installed component resolves. The positive button must therefore start an intent that
		// this browser can take.
		shadowOf(app).checkActivities(true);
		ShadowAirNative.offerVersion(1, "Version 2 is out", "http://update.example/app.apk");
		login("1001", "secret1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.talk_verion_title), shadowOf(dialog).getTitle().toString());
		assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.talk_verion_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Clicking the positive button is expected to start a VIEW of the offer URL, which is read
		// back from the started activities.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://update.example/app.apk", page.getDataString());
	}
}
