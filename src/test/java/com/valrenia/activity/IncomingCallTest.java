/*
 * Accepts an incoming call from Bob and follows it into the connected call screen. The alert
 * helper returns the latest alert after asserting it is a system-alert window, and lastMessage
 * reads a session's newest message body; IncomingCallRefusedTest uses both. While the alert shows,
 * the test checks the ringing and the held wake lock, and it checks that both are released on
 * accept. It then checks the call's title, state and speaker, that the call's list still ends with
 * the call's own newest message after a C1 recording, and that hanging up lets Bob call again.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.Util.Sound;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

public class IncomingCallTest extends AppTestCase {

	/**
	 * Runs before each test so every sound has a 1000 ms duration and can report that it is
	 * playing.
	 */
	@Before
	public void playableSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Throws NullPointerException if no alert dialog has been shown yet; the window type check
	 * requires a TYPE_SYSTEM_ALERT window.
	 */
	static AlertDialog alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, alert.getWindow().getAttributes().type);
		return alert;
	}

	/**
	 * Throws IndexOutOfBoundsException if the session has no messages, because the index size - 1
	 * is then -1.
	 */
	static String lastMessage(String code) {
		List<AirMessage> messages = ValreniaSessionManager.getInstance().getSessionByCode(code).getMessages();
		return messages.get(messages.size() - 1).getBody();
	}

	@Test
	public void alertRingsAndAcceptOpensTheConnectedCall() {
		MainActivity main = login("1001", "secret1");
		TempCallTest.enterTeam(main);
		String code = ShadowAirNative.farCall("1002");
		idle();
		AlertDialog alert = alert();
		assertTrue(alert.isShowing());
		assertEquals("Bob" + app.getString(R.string.talk_incoming), shadowOf(alert).getMessage().toString());
		assertTrue(Sound.soundIsPlaying(13));
		// The latest wake lock is the one held while the call rings; accepting the call must
		// release it.
		PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screen.isHeld());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
		assertFalse(Sound.soundIsPlaying(13));
		assertFalse(screen.isHeld());
		TempSessionActivity call = TempCallTest.startedCall(main);
		assertEquals("Bob", TempCallTest.text(call, R.id.tv_main_title));
		AirSession session = ValreniaSessionManager.getInstance().getSessionByCode(code);
		// An accepted call reports state 2 here, while the refused calls in
		// IncomingCallRefusedTest end in 0.
		assertEquals(2, session.getSessionState());
		assertEquals(app.getString(R.string.talk_call_state_incoming_call), lastMessage(code));
		ShadowAirNative.farTalkStart("1002", code);
		idle();
		assertTrue(TempCallTest.text(call, R.id.talk_tv_session_speaker).startsWith("Bob"));
		// A talk in channel C1 is recorded; the call's list keeps the call's messages
		ShadowAirNative.farTalkRecorded("1002", "C1", new byte[16000]);
		idle();
		ListView lv = (ListView) call.findViewById(R.id.lv_message);
		assertEquals(lastMessage(code), ((AirMessage) lv.getItemAtPosition(lv.getCount() - 1)).getBody());
		// Bob comes into channel C1 too; hanging up still ends this call, so he can call again
		ShadowAirNative.farEnter("1002", "C1");
		idle();
		call.findViewById(R.id.menu_left_button).performClick();
		idle();
		// A new call from Bob yields a code again, which the test takes as proof that the hang-up
		// ended the first call.
		assertNotNull(ShadowAirNative.farCall("1002"));
	}
}
