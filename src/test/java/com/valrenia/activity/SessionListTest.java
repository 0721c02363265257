/*
 * A direct message from Bob, sent with no channel, appears in the main screen's session list with
 * Bob's name and an unread count of 1, and the session tab's unread marker shows. Opening that row
 * starts TempSessionActivity titled with Bob's name.
 */
package com.valrenia.activity;

import static com.valrenia.activity.ChannelTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;

public class SessionListTest extends AppTestCase {

	@Test
	public void sessionListShowsUnreadAndOpensTheSession() {
		MainActivity main = login("1001", "secret1");
		// The null channel makes it a one-to-one message to the logged-in user rather than a
		// channel message.
		ShadowAirNative.farSendText("1002", null, "hello");
		idle();
		ListView sessions = (ListView) main.findViewById(R.id.lv_session_list);
		// Built from the adapter so the row can be read without waiting for layout.
		View row = sessions.getAdapter().getView(0, null, sessions);
		assertEquals("Bob", text(row, R.id.nick_name));
		assertEquals("1", text(row, R.id.un_read));
		assertEquals(View.VISIBLE, main.findViewById(R.id.session_unread).getVisibility());

		sessions.performItemClick(row, 0, 0);
		assertEquals("Bob", text(next(main, TempSessionActivity.class), R.id.tv_main_title));
	}
}
