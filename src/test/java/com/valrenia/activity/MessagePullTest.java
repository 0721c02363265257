/*
 * Checks paging of C1's history by pulling the message list down. After 23 received texts the list
 * shows the newest 20 (m3 to m22) plus one header. The first pull loads the 3 older texts, and the
 * second finds no more and shows the load-completed toast.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.AirMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagePullTest extends AppTestCase {

	/** Scrolls the list to its top, pulls it down and lets go. */
	private static void pull(ListView lv) {
		// Scrolls up by half a list height at a time, at most 50 steps, until the first row is
		// visible.
		for (int i = 0; i < 50 && lv.getFirstVisiblePosition() > 0; i++)
			lv.scrollListBy(-lv.getHeight() / 2);
		long t = SystemClock.uptimeMillis();
		// A down at y=10 and moves to 20 and 1000, then an up at 1000, all with one timestamp: a
		// long downward drag from the top.
		for (int y : new int[] { 10, 20, 1000 })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
		idle();
	}

	private static String first(ListView lv) {
		return ((AirMessage) lv.getItemAtPosition(lv.getHeaderViewsCount())).getBody();
	}

	@Test
	public void pullLoadsOlderPagesFromTheDatabase() {
		MainActivity main = login("1001", "secret1");
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
		ListView lv = (ListView) main.findViewById(R.id.lv_message);
		for (int i = 0; i < 23; i++)
			ShadowAirNative.farSendText("1002", "C1", "m" + i);
		idle();
		assertEquals(21, lv.getCount());
		assertEquals("m3", first(lv));

		pull(lv);
		// Loading is asynchronous, so await polls until the count reaches 24, which is 23 messages
		// plus the header.
		await(() -> lv.getCount() == 24);
		assertEquals("m0", first(lv));
		assertEquals("m22", ((AirMessage) lv.getItemAtPosition(23)).getBody());

		pull(lv);
		await(() -> main.getString(R.string.load_completed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(24, lv.getCount());
	}
}
