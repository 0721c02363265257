/*
 * Logs in as 1001 and walks one text-message flow through the main screen. Sending is refused
 * before a channel is open and for blank text. A smiley picked from the tools popup is prefixed to
 * typed text and sent. An incoming message in the open channel adds a row and shows the
 * new-message banner, while one in another channel only raises the unread markers. The shared
 * ShadowAirNative records outgoing messages and injects incoming ones, and idle() drains the main
 * looper after each step so the UI catches up.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.AirMessage;

import java.time.Duration;

import org.junit.Test;

public class MessageTextTest extends AppTestCase {

	@Test
	public void sendWithSmileyAndReceiveWithBannerAndUnreadCounts() {
		// A second channel with 1001 and 1002, used later to receive a message outside the open
		// channel.
		ShadowAirNative.addChannel("C2", "Other", "1001", "1002");
		MainActivity main = login("1001", "secret1");
		EditText et = (EditText) main.findViewById(R.id.EditText);
		// no channel entered yet: nothing is sent and the text stays
		et.setText("early");
		// With no channel entered the click does nothing, so the text is kept rather than cleared.
		main.findViewById(R.id.send).performClick();
		assertEquals("early", et.getText().toString());
		ListView groups = (ListView) main.findViewById(R.id.talk_lv_group);
		// Opens the first channel row, C1, whose messages the lv_message list then shows.
		groups.performItemClick(null, 0, 0);
		idle();
		ListView lv = (ListView) main.findViewById(R.id.lv_message);
		et.setText("  ");
		// Whitespace-only input is not sent; the unchanged field proves it.
		main.findViewById(R.id.send).performClick();
		assertEquals("  ", et.getText().toString());

		et.setText("");
		main.findViewById(R.id.menu_btn).performClick();
		// The tools grid lives in the popup that menu_btn opens, so it is reached through
		// Robolectric's latest popup window.
		View tools = shadowOf(app).getLatestPopupWindow().getContentView();
		((AdapterView<?>) tools.findViewById(R.id.tools_gridview)).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.emotion).getVisibility());
		AdapterView<?> smileys = (AdapterView<?>) main.findViewById(R.id.gridview);
		smileys.performItemClick(null, 0, 0);
		// Taking the smiley from the grid's adapter keeps the expected text independent of which
		// smiley sits first.
		String smiley = (String) smileys.getItemAtPosition(0);
		assertEquals(smiley, et.getText().toString());
		et.append("hi");
		main.findViewById(R.id.send).performClick();
		idle();
		assertEquals(1, ShadowAirNative.messages().size());
		assertEquals(smiley + "hi", ShadowAirNative.messages().get(0).text);
		assertEquals("", et.getText().toString());

		// A message from Bob in the open channel C1.
		ShadowAirNative.farSendText("1002", "C1", "hello Alice");
		idle();
		TextView banner = (TextView) main.findViewById(R.id.tv_new_msg);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getText().toString().startsWith("1"));
		// One row exists before any message, so the sent message is at position 1 and Bob's at 2,
		// giving a count of 3.
		assertEquals(3, lv.getCount());
		assertEquals(smiley + "hi", ((AirMessage) lv.getItemAtPosition(1)).getBody());
		// Child indexes only cover visible rows, so adapter position 2 minus the first visible
		// position gives Bob's row.
		View row = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		assertEquals("Bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("hello Alice", ((TextView) row.findViewById(R.id.body)).getText().toString());

		// Sent to C2 while C1 is open: the list keeps 3 rows and only the new and channel-unread
		// markers appear.
		ShadowAirNative.farSendText("1002", "C2", "elsewhere");
		idle();
		assertEquals(3, lv.getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.channel_unread).getVisibility());
		main.findViewById(R.id.menu_left_button).performClick();
		// Advances the main looper one second so delayed work posted by opening the left panel
		// runs before the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second channel row, C2, counts the one unread message.
		assertEquals("1", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_group_msg_count)).getText().toString());

		// Tapping the banner brings back the message page and hides the banner.
		banner.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainMiddleView.PAGE_MSG, main.middleView.getPageIndex());
		assertEquals(View.GONE, banner.getVisibility());
	}
}
