/*
 * Takes and releases the floor in channel C1 in four ways, checking the speaker label and the talk
 * button text each time. Holding the button 300 ms starts talking and releasing stops it; a short
 * tap toggles; the model's PTT key and the headset hook toggle too. Bob's voice then shows the
 * audio wave and plays start and end sounds, and a loud voice fills the wave to the top. tap() and
 * expect() are shared with TalkQueueTest, and all input runs through the main looper via idle().
 */
package com.valrenia.activity;

import static com.valrenia.activity.ChannelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.Util.Sound;
import com.valrenia.config.ModelConfig;
import com.valrenia.sdk.engine.ShadowAirNative;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TalkTest extends AppTestCase {

	static void tap(View v) {
		// Fixed zero times make down and up count as a short tap, not a hold.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/**
	 * Checks the speaker label and the talk button caption together, since every floor change
	 * updates both.
	 */
	static void expect(MainActivity main, String speaker, String button) {
		assertEquals(speaker, text(main, R.id.talk_tv_session_speaker));
		assertEquals(button, main.middleView.btnTalk.getText().toString());
	}

	@Test
	public void buttonPttKeyAndHeadsetTakeAndReleaseTheFloorAndFarTalkIsHeard() {
		// Gives every sound a 1000 ms length so Sound.soundIsPlaying can see the tones.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity main = login("1001", "secret1");
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
		Button talk = main.middleView.btnTalk;

		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Advancing the clock 300 ms with the button held makes the press count as a hold, so
		// release alone ends the talk.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		expect(main, "You are talking", "Tap to stop talking");
		assertTrue(Sound.soundIsPlaying(0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
		expect(main, "Nobody is talking", "Tap or hold to talk");

		tap(talk);
		expect(main, "You are talking", "Tap to stop talking");
		tap(talk);
		expect(main, "Nobody is talking", "Tap or hold to talk");

		// The keycode comes from ModelConfig, so the key follows whatever model configuration was
		// loaded.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, ModelConfig.pttKeycode));
		idle();
		expect(main, "You are talking", "Tap to stop talking");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, ModelConfig.pttKeycode));
		idle();
		expect(main, "Nobody is talking", "Tap or hold to talk");

		Intent hook = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		// the first press registers the media button; the key press AirServices sends then toggles back
		app.sendOrderedBroadcast(hook, null);
		idle();
		app.sendOrderedBroadcast(hook, null);
		idle();
		expect(main, "You are talking", "Tap to stop talking");
		app.sendOrderedBroadcast(hook, null);
		idle();
		expect(main, "Nobody is talking", "Tap or hold to talk");

		byte[] voice = new byte[16000];
		// Fills one second of 8 kHz PCM16 with a small constant sample, enough to make the wave
		// visible.
		Arrays.fill(voice, (byte) -3);
		// the wave is reported at most every 300 ms of the host's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowAirNative.farTalkStart("1002", "C1", voice);
		View wave = main.findViewById(R.id.talk_audio_wave_layout);
		await(() -> wave.getVisibility() == View.VISIBLE);
		assertEquals("Bob  is talking", text(main, R.id.talk_tv_session_speaker));
		// Sound 2 marks the start of Bob's talk and sound 3 its end; the wave is hidden with
		// INVISIBLE, not GONE.
		assertTrue(Sound.soundIsPlaying(2));
		ShadowAirNative.farTalkStop("1002", "C1");
		idle();
		expect(main, "Nobody is talking", "Tap or hold to talk");
		assertEquals(View.INVISIBLE, wave.getVisibility());
		assertTrue(Sound.soundIsPlaying(3));

		// a loud voice fills the wave to the top of its layout, and no further
		byte[] loud = new byte[16000];
		Arrays.fill(loud, (byte) -20);
		// Lets another 300 ms pass so the next level report is not held back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowAirNative.farTalkStart("1002", "C1", loud);
		await(() -> wave.getVisibility() == View.VISIBLE);
		assertTrue(wave.getHeight() > 0);
		// A top padding of zero means the wave's height reaches the layout's top.
		assertEquals(0, wave.getPaddingTop());
	}
}
