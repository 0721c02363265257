/*
 * Places a one-to-one call from channel C1 to Bob and follows it until the user hangs up. The
 * static helpers enter the channel, tick Bob, press a call button and return the
 * TempSessionActivity it starts; other call tests reuse them. The test checks that the call rings
 * with sound 9 until Bob answers, then toggles the floor, hears Bob, sends text into the call's
 * room and leaves. code() reads the session code of the current call, which ShadowAirNative uses
 * as the room of talk and messages.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.Util.Sound;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TempCallTest extends AppTestCase {

	@Before
	public void playableSounds() {
		// A 1000 ms length for every sound lets Sound.soundIsPlaying see the ring tone.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Enters channel C1 from the left panel. */
	public static void enterTeam(MainActivity main) {
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
	}

	/** Ticks Bob in the channel's member list. */
	public static void tickBob(MainActivity main) {
		ListView members = (ListView) main.findViewById(R.id.talk_lv_session_member);
		// Row 2 of the member list, which the calls here rely on being Bob.
		members.performItemClick(members.getChildAt(2), 2, 1);
	}

	public static TempSessionActivity call(MainActivity main, int button) {
		main.findViewById(button).performClick();
		// The click starts the call screen, which startedCall picks up.
		return startedCall(main);
	}

	public static TempSessionActivity startedCall(MainActivity main) {
		// next() returns the activity main started; idle() then lets it finish its setup.
		TempSessionActivity call = next(main, TempSessionActivity.class);
		idle();
		return call;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String code() {
		return ValreniaSessionManager.getInstance().getCurrentSession().getSessionCode();
	}

	static void tap(View v) {
		// Unlike TalkTest.tap, uses the current uptime for both events.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	@Test
	public void callPickedMemberRingsConnectsTalksSendsAndHangsUp() {
		// With auto-answer off the call keeps ringing until farAnswer.
		ShadowAirNative.farAutoAnswer(false);
		MainActivity main = login("1001", "secret1");
		enterTeam(main);
		tickBob(main);
		TempSessionActivity call = call(main, R.id.talk_btn_session_call);
		assertEquals("Bob", text(call, R.id.tv_main_title));
		// The call screen opens as a normal application window.
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, call.getWindow().getAttributes().type);
		assertEquals(app.getString(R.string.talk_session_building), text(call, R.id.talk_tv_session_speaker));
		assertTrue(Sound.soundIsPlaying(9));

		ShadowAirNative.farAnswer("1002");
		idle();
		assertFalse(Sound.soundIsPlaying(9));
		String idleText = app.getString(R.string.talk_session_speak_idle);
		assertEquals(idleText, text(call, R.id.talk_tv_session_speaker));

		View talk = call.findViewById(R.id.talk_btn_session_request);
		tap(talk);
		assertEquals(app.getString(R.string.talk_speak_me), text(call, R.id.talk_tv_session_speaker));
		tap(talk);
		assertEquals(idleText, text(call, R.id.talk_tv_session_speaker));
		// The session code is the room for the call's talk, so Bob's talk is sent there rather
		// than to C1.
		ShadowAirNative.farTalkStart("1002", code());
		idle();
		assertTrue(text(call, R.id.talk_tv_session_speaker).startsWith("Bob"));
		ShadowAirNative.farTalkStop("1002", code());
		idle();

		((EditText) call.findViewById(R.id.EditText)).setText("on my way");
		call.findViewById(R.id.send).performClick();
		idle();
		ShadowAirNative.Msg sent = ShadowAirNative.messages().get(0);
		assertEquals("on my way", sent.text);
		// A message typed in the call goes to the call's room, not to the channel.
		assertEquals(code(), sent.room);

		call.findViewById(R.id.menu_left_button).performClick();
		idle();
		assertTrue(call.isFinishing());
		assertEquals("Team", text(main, R.id.tv_main_title));
		// Leaving the call returns to main with C1 still open, and the left panel's session is in
		// state 2.
		assertEquals(2, main.leftView.session.getSessionState());
	}
}
