/*
 * Drives voice messages through the hold-to-record button and plays a received one. A fake
 * microphone, installed through ShadowAudioRecord, hands out bytes from the shared mic counter
 * until it reaches zero. record() presses the button, optionally slides off it to cancel, waits
 * for the microphone to drain, then releases and returns the toast shown. The test checks, in
 * order, a cancelled recording, one too short to send, one that is sent, and an incoming voice
 * message played from the list. A second test only checks that clearing voice files succeeds when
 * none exist.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.engine.ShadowAirNative;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

public class MessageVoiceTest extends AppTestCase {

	/** Bytes the microphone still gives (PCM16 8 kHz: 16000 a second). */
	private final AtomicInteger mic = new AtomicInteger();
	private MainActivity main;
	private View rec;

	/**
	 * Uses the current uptime for both event times so touches stay ordered on the real clock, then
	 * drains the looper.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
		idle();
	}

	/** Holds the record button while the microphone gives the bytes, sliding away first if cancel. */
	private String record(int bytes, boolean cancel) {
		// Sets the bytes before pressing, since the recorder starts reading as soon as the button
		// goes down.
		mic.set(bytes);
		touch(rec, MotionEvent.ACTION_DOWN, 5);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mac_talking).getVisibility());
		if (cancel) {
			// Moves well below the button's bottom edge (5 plus its height plus 200) so the touch
			// counts as leaving it, which shows the cancel hint.
			touch(rec, MotionEvent.ACTION_MOVE, 5 + rec.getHeight() + 200);
			assertEquals(View.VISIBLE, main.findViewById(R.id.cancel).getVisibility());
		}
		// Releasing only after the microphone is empty makes the recording length exactly the
		// given byte count.
		await(() -> mic.get() == 0);
		touch(rec, MotionEvent.ACTION_UP, 5);
		assertEquals(View.GONE, main.findViewById(R.id.mac_talking).getVisibility());
		return ShadowToast.getTextOfLatestToast();
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.record_pic)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordCancelledTooShortSentAndReceivedPlayed() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Hands out at most what is left in mic and subtracts it, so reads return 0 once
				// the counter is empty.
				int n = Math.min(size, mic.get());
				mic.addAndGet(-n);
				return n;
			}
		});
		main = login("1001", "secret1");
		// Clicking send with empty input leaves the record button visible, as checked next.
		main.findViewById(R.id.send).performClick();
		rec = main.findViewById(R.id.iv_btn_record);
		assertEquals(View.VISIBLE, rec.getVisibility());
		// no channel entered yet: the button records nothing
		touch(rec, MotionEvent.ACTION_DOWN, 5);
		touch(rec, MotionEvent.ACTION_UP, 5);
		assertEquals(View.GONE, main.findViewById(R.id.mac_talking).getVisibility());
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
		ListView lv = (ListView) main.findViewById(R.id.lv_message);

		// With 0 bytes the wait ends at once; sliding away gives the cancel toast.
		assertEquals(main.getString(R.string.talk_rec_result_cancel_str), record(0, true));
		// 0.2 s is too short: an error toast, no new row (the list keeps its single initial row)
		// and nothing sent.
		assertEquals(main.getString(R.string.talk_rec_result_err_small), record(3200, false));
		assertEquals(1, lv.getCount());
		assertEquals(0, ShadowAirNative.messages().size());

		record(24000, false);
		assertEquals(1, ShadowAirNative.messages().size());
		// A 1.5 s recording is sent as type 5 with text "1", and its row shows "1''" (whole
		// seconds, rounded down from 1.5).
		assertEquals(5, ShadowAirNative.messages().get(0).type);
		assertEquals("1", ShadowAirNative.messages().get(0).text);
		View row = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals("1''", ((TextView) row.findViewById(R.id.record_time)).getText().toString());

		ShadowAirNative.farSendVoice("1002", "C1", new byte[32000]);
		idle();
		View voice = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.un_read).getVisibility());
		int pos = lv.getPositionForView(voice);
		lv.performItemClick(voice, pos, lv.getItemIdAtPosition(pos));
		// Each runOneTask runs one queued main-thread task, so the loading spinner can be seen
		// before playback starts.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, voice.findViewById(R.id.loading).getVisibility());
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(R.drawable.msg_audio_stop, icon(voice));
		assertEquals(View.GONE, voice.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, voice.findViewById(R.id.un_read).getVisibility());
		// Playback of the 2 s clip runs until its end, when the icon returns to play.
		await(() -> icon(voice) == R.drawable.msg_audio_play);
	}

	@Test
	public void cleaningAllVoiceFilesWhenNoneWereRecorded() {
		// With no voice files recorded, clearing all of them still reports success.
		assertTrue(ValreniaMessage.getInstance().RecordFileCleanAll());
	}
}
