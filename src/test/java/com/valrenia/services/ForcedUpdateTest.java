/*
 * Checks the forced update, a version offer with flag 2. After login the dialog shows the offer
 * text, cannot be cancelled and hides its negative button, so the update cannot be put off.
 */
package com.valrenia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.valrenia.AppTestCase;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForcedUpdateTest extends AppTestCase {

	@Test
	public void forcedUpdateCannotBePutOff() {
		ShadowAirNative.offerVersion(2, "Update now", "http://update.example/app.apk");
		login("1001", "secret1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Update now", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}
}
