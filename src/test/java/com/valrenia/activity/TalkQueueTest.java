/*
 * Shows how a tap on the talk button behaves while someone else holds the floor in channel C1. The
 * tap joins the queue, shown as the first queued name with the queue size; a second tap leaves it.
 * If the user is queued when the speaker stops, the floor passes to them. Once five other users
 * have queued behind Bob, the queue is full and a tap is refused with a toast and sound 5. The tap
 * and expect helpers come from TalkTest.
 */
package com.valrenia.activity;

import static com.valrenia.activity.TalkTest.expect;
import static com.valrenia.activity.TalkTest.tap;
import static com.valrenia.activity.ChannelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.Util.Sound;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class TalkQueueTest extends AppTestCase {

	@Test
	public void takenFloorQueuesTheRequestReleaseLeavesTheQueueAndAFullQueueDenies() {
		// Five extra members, so together with Bob's request the queue can fill up.
		String[] crowd = { "2001", "2002", "2003", "2004", "2005" };
		for (String id : crowd)
			ShadowAirNative.addAccount(id, "secret", "U" + id);
		ShadowAirNative.addChannel("C1", "Team", "1001", "1002", "2001", "2002", "2003", "2004", "2005");
		// Gives every sound a 1000 ms length so Sound.soundIsPlaying can report the tone that
		// plays.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity main = login("1001", "secret1");
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
		View talk = main.middleView.btnTalk;
		ShadowAirNative.farTalkStart("1002", "C1");
		idle();

		tap(talk);
		expect(main, "Bob  is talking", "Queued, tap to leave the queue");
		assertEquals(View.VISIBLE, main.middleView.laoutQueue.getVisibility());
		// Shows the first queued name with the queue size: Alice, alone in the queue.
		assertEquals("Alice(1)", text(main, R.id.talk_tv_session_queue));
		tap(talk);
		expect(main, "Bob  is talking", "Tap or hold to talk");
		assertEquals(View.GONE, main.middleView.laoutQueue.getVisibility());

		// Queues again, so when Bob stops the floor goes straight to Alice.
		tap(talk);
		ShadowAirNative.farTalkStop("1002", "C1");
		idle();
		expect(main, "You are talking", "Tap to stop talking");
		tap(talk);
		expect(main, "Nobody is talking", "Tap or hold to talk");

		ShadowAirNative.farTalkStart("1002", "C1");
		for (String id : crowd)
			ShadowAirNative.farTalkStart(id, "C1");
		idle();
		// Bob holds the floor and the five others queued in order, so U2001 heads a queue of 5.
		assertEquals("U2001(5)", text(main, R.id.talk_tv_session_queue));
		tap(talk);
		// The full queue refuses Alice: her button stays idle and the denial toast and sound 5
		// follow.
		expect(main, "Bob  is talking", "Tap or hold to talk");
		assertEquals("Someone else is talking, try again later", ShadowToast.getTextOfLatestToast());
		assertTrue(Sound.soundIsPlaying(5));
	}
}
