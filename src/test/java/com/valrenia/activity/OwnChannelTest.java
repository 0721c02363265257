/*
 * Covers the life of a channel the user owns, from the main screen and ChannelCreateActivity. A
 * channel the user does not own (C1) hides the owner controls and ignores long press. The user
 * then creates "Mine" (first with the network down, then up), adds a member, renames it to "Ours",
 * removes a member and deletes it, again failing once offline. form() fills and confirms the
 * create form, which is also opened for adding members and renaming, and returns the resulting
 * toast. ShadowAirNative holds the accounts and channels, and network() switches failures on and
 * off.
 */
package com.valrenia.activity;

import static com.valrenia.activity.ChannelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OwnChannelTest extends AppTestCase {

	/** Fills in and confirms ChannelCreateActivity, as started from the main screen; the main screen then resumes. */
	private String form(MainActivity main, ChannelCreateActivity form, String name, int checked) {
		// A null name or a negative index leaves the form's current entries as they are, so a
		// retry can reuse what was typed before.
		if (name != null)
			((EditText) form.findViewById(R.id.talk_et_channel_name)).setText(name);
		if (checked >= 0)
			((ListView) form.findViewById(R.id.talk_lv_contact)).setItemChecked(checked, true);
		form.findViewById(R.id.talk_btn_channel_create).performClick();
		idle();
		// Only on success does the form finish; main then runs onResume as on returning from it,
		// so its lists refresh.
		if (form.isFinishing())
			new Instrumentation().callActivityOnResume(main);
		return ShadowToast.getTextOfLatestToast();
	}

	private static View row(ListView channels, int position) {
		// Builds a fresh row from the adapter, so it works whether or not the list has laid out
		// that position.
		return channels.getAdapter().getView(position, null, channels);
	}

	private static boolean longPress(ListView channels, int position) {
		// Calls the long-click listener directly and returns whether it handled the press; the id
		// passed equals the position.
		return channels.getOnItemLongClickListener().onItemLongClick(channels, row(channels, position), position, position);
	}

	private static void confirm() {
		// Accepts the latest dialog's positive button, then drains the looper so the resulting
		// toast and list updates are in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void createAddRenameDeleteMembersAndDeleteOwnChannel() {
		ShadowAirNative.addAccount("1003", "secret3", "Carol");
		ShadowAirNative.addChannel("C1", "Team", "1001", "1002", "1003");
		MainActivity main = login("1001", "secret1");
		ListView channels = (ListView) main.findViewById(R.id.talk_lv_group);
		channels.performItemClick(null, 0, 0);
		idle();
		// C1 is not owned by 1001, so the owner bar stays hidden and long press is not handled.
		assertEquals(View.GONE, main.findViewById(R.id.group_bottom).getVisibility());
		assertFalse(longPress(channels, 0));

		main.findViewById(R.id.talk_btn_channel_create).performClick();
		ChannelCreateActivity create = next(main, ChannelCreateActivity.class);
		network(false);
		// Offline the create fails with a toast and the form stays open for a retry.
		assertEquals("Creating the channel failed", form(main, create, "Mine", 0));
		assertFalse(create.isFinishing());
		network(true);
		// The retry passes null and -1, keeping the name "Mine" and contact 0 from the failed
		// attempt; the new channel appears as row 1.
		assertEquals("Channel created", form(main, create, null, -1));
		assertEquals("Mine", text(row(channels, 1), R.id.talk_tv_group_name));

		channels.performItemClick(null, 1, 1);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_bottom).getVisibility());
		main.findViewById(R.id.talk_btn_channel_add).performClick();
		assertEquals("Members added", form(main, next(main, ChannelCreateActivity.class), null, 0));
		// Adding contact 0 brings the channel to 3 members.
		assertEquals(3, main.middleView.adapterMember.getCount());

		main.findViewById(R.id.talk_btn_channel_edit_name).performClick();
		assertEquals("Channel renamed", form(main, next(main, ChannelCreateActivity.class), "Ours", -1));
		assertEquals("Ours", text(row(channels, 1), R.id.talk_tv_group_name));

		ListView members = (ListView) main.findViewById(R.id.talk_lv_session_member);
		members.performItemClick(main.middleView.adapterMember.getView(1, null, members), 2, 2);
		main.findViewById(R.id.talk_btn_session_delete).performClick();
		confirm();
		// Removing the picked member leaves 2.
		assertEquals(2, main.middleView.adapterMember.getCount());

		network(false);
		assertTrue(longPress(channels, 1));
		confirm();
		// A failed delete keeps both channel rows; the next successful one leaves only C1.
		assertEquals("Deleting the channel failed", ShadowToast.getTextOfLatestToast());
		assertEquals(2, channels.getAdapter().getCount());
		network(true);
		assertTrue(longPress(channels, 1));
		confirm();
		assertEquals("Channel deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, channels.getAdapter().getCount());
	}
}
