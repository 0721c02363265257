/*
 * Checks that the headset hook button takes and releases the floor in a temporary call with Bob,
 * by sending media-button broadcasts and reading the call's speaker line after each one.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.valrenia.AppTestCase;
import com.valrenia.R;

import org.junit.Test;

public class HeadsetTalkTest extends AppTestCase {

	/**
	 * Sends one ordered ACTION_MEDIA_BUTTON broadcast that carries a hook key-down, then idles so
	 * the receivers and the UI updates they post can run.
	 */
	private void headset() {
		Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		app.sendOrderedBroadcast(press, null);
		idle();
	}

	@Test
	public void headsetButtonRequestsAndReleasesTheFloorInATemporaryCall() {
		MainActivity main = login("1001", "secret1");
		TempCallTest.enterTeam(main);
		TempCallTest.tickBob(main);
		TempSessionActivity call = TempCallTest.call(main, R.id.talk_btn_session_call);
		// the first press also registers the media button receiver, whose synthetic key down toggles back
		headset();
		headset();
		assertEquals(app.getString(R.string.talk_speak_me), TempCallTest.text(call, R.id.talk_tv_session_speaker));
		// A third press releases the floor, and the speaker line goes back to the idle text.
		headset();
		assertEquals(app.getString(R.string.talk_session_speak_idle), TempCallTest.text(call, R.id.talk_tv_session_speaker));
	}
}
