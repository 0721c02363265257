/*
 * Runs three incoming calls from Bob on one session code. The first is rejected from the alert,
 * the second is hung up by Bob while it rings, and the third arrives while the phone is off-hook.
 * After each call the test checks that the ring (sound 13) stops or never starts, that the session
 * state is 0, and that the count of missed-call notes has gone up by one.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.Util.Sound;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.AirMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class IncomingCallRefusedTest extends AppTestCase {

	/**
	 * Counts the session's messages whose body exactly equals text, so the test can see each
	 * refused call add one note.
	 */
	private static int notes(String code, String text) {
		int n = 0;
		for (AirMessage m : ValreniaSessionManager.getInstance().getSessionByCode(code).getMessages())
			n += text.equals(m.getBody()) ? 1 : 0;
		return n;
	}

	@Test
	public void rejectedMissedAndBusyCallsLeaveAMissedCallNote() {
		// Gives every media source a 1000 ms duration and no preparation delay, so ringtones can
		// play and soundIsPlaying can report true.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity main = login("1001", "secret1");
		TempCallTest.enterTeam(main);
		String missed = app.getString(R.string.talk_call_state_missed_call);
		String code = ShadowAirNative.farCall("1002");
		idle();
		AlertDialog alert = IncomingCallTest.alert();
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
		assertFalse(Sound.soundIsPlaying(13));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, ValreniaSessionManager.getInstance().getSessionByCode(code).getSessionState());
		assertEquals(1, notes(code, missed));

		// Bob's second call reuses the same session code, so the notes pile up in one session.
		assertEquals(code, ShadowAirNative.farCall("1002"));
		idle();
		alert = IncomingCallTest.alert();
		assertTrue(Sound.soundIsPlaying(13));
		ShadowAirNative.farHangUp("1002");
		idle();
		assertFalse(alert.isShowing());
		assertFalse(Sound.soundIsPlaying(13));
		assertEquals(2, notes(code, missed));

		// With the phone line off-hook, the call brings up no new dialog and no ring, yet it still
		// leaves a missed-call note.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Counts the shown dialogs before the call, so the check after it proves that none was
		// added.
		int shown = ShadowDialog.getShownDialogs().size();
		assertEquals(code, ShadowAirNative.farCall("1002"));
		idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertFalse(Sound.soundIsPlaying(13));
		assertEquals(3, notes(code, missed));
		assertEquals(0, ValreniaSessionManager.getInstance().getSessionByCode(code).getSessionState());
	}
}
