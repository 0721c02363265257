/*
 * Follows one channel, Team (C1), from the channel list through a failed connect, a retry,
 * presence changes and leaving. It then checks that a registered channel listener still receives a
 * kick-out after the main screen's listeners are removed. The static text helpers read a
 * TextView's string from a row view or from an activity's decor view. After each simulated engine
 * event the test calls idle(), so posted callbacks reach the UI before the checks.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.OnChannelSessionListener;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelTest extends AppTestCase {

	/**
	 * Throws ClassCastException if the view under id is not a TextView, and NullPointerException
	 * if root has no view with that id.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}


	@Test
	public void channelListEntersChannelRetriesFailedConnectAndMenuLeavesIt() {
		// Bob (1002) starts offline, so presence reads 1/2: only the logged-in 1001 counts as
		// online.
		ShadowAirNative.setOnline("1002", false);
		MainActivity main = login("1001", "secret1");
		// A text that arrives before the channel is entered gives the row an unread count of 1 and
		// shows the unread marker.
		ShadowAirNative.farSendText("1002", "C1", "hi");
		idle();
		assertTrue(main.viewControllerSlideView.mainView.isLeftShow());
		ListView channels = (ListView) main.findViewById(R.id.talk_lv_group);
		// Builds row 0 straight from the adapter instead of reading a laid-out child, so the
		// checks see the adapter's current data.
		View row = channels.getAdapter().getView(0, null, channels);
		assertEquals("Team", text(row, R.id.talk_tv_group_name));
		assertEquals("1/2", text(row, R.id.talk_tv_group_presence));
		assertEquals("1", text(row, R.id.tv_group_msg_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.channel_unread).getVisibility());

		// With the network down, clicking the row fails to connect: an alert appears and the talk
		// button stays disabled.
		network(false);
		channels.performItemClick(row, 0, 0);
		idle();
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Could not connect to the channel", shadowOf(failed).getMessage().toString());
		assertFalse(main.middleView.btnTalk.isEnabled());

		network(true);
		// The positive button retries the connect now that the network is back.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(failed.isShowing());
		assertEquals("Team", text(main, R.id.tv_main_title));
		assertEquals("Nobody is talking", text(main, R.id.talk_tv_session_speaker));
		assertEquals(2, main.middleView.adapterMember.getCount());
		assertTrue(main.middleView.btnTalk.isEnabled());
		// the online count follows the members in the channel
		assertEquals("1/2", text(channels.getAdapter().getView(0, null, channels), R.id.talk_tv_group_presence));
		// Presence follows online state and membership together: with Bob online and entered the
		// count is 2/2, and with him offline and gone it is 1/2 again.
		ShadowAirNative.setOnline("1002", true);
		ShadowAirNative.farEnter("1002", "C1");
		idle();
		assertEquals("2/2", text(channels.getAdapter().getView(0, null, channels), R.id.talk_tv_group_presence));
		ShadowAirNative.setOnline("1002", false);
		ShadowAirNative.farLeave("1002", "C1");
		idle();
		assertEquals("1/2", text(channels.getAdapter().getView(0, null, channels), R.id.talk_tv_group_presence));

		// After the channel is left, a far talk start in C1 shows no speaker; the line reads
		// Disconnected instead.
		shadowOf(main).clickMenuItem(R.id.talk_menu_exit_channel);
		ShadowAirNative.farTalkStart("1002", "C1");
		idle();
		assertEquals("Disconnected", text(main, R.id.talk_tv_session_speaker));
		assertFalse(main.middleView.btnTalk.isEnabled());

		// a channel listener still hears kick-outs while the screen's media listener is cleared
		final AtomicInteger kicked = new AtomicInteger();
		ValreniaSessionManager.getInstance().setOnMediaChannelListener(new OnChannelSessionListener() {
			public void onChannelSessionManagerKickout(AirSession session, boolean isEffectiveKick, AirContactTiny user) {
				kicked.incrementAndGet();
			}

			public void onChannelSessionManagerShutup(AirSession session, boolean isEffectiveKick, AirContactTiny user) {
			}

			public void onChannelSessionSetSilence(AirSession session, boolean isSilence) {
			}
		});
		main.unInitListener(); // as onPause does
		// Posts the forbidden event directly through the engine's message path; a count of exactly
		// one shows that the channel listener was still called after unInitListener.
		AirEngine.SendMessage(AirEngine.EVENT_MEDIA_CHANNEL_FORBIDDEN, 0, null);
		idle();
		assertEquals(1, kicked.get());
	}
}
