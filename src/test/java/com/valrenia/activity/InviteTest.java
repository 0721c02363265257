/*
 * Invites Carol into a temporary call with Bob through the contact picker. It checks that only
 * Carol is offered and that calling with nobody picked shows a hint toast. After she is picked,
 * the member list grows by one and her talk shows as speaking.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTestCase {

	@Test
	public void pickedContactsAreAddedToTheCall() {
		ShadowAirNative.addAccount("1003", "secret3", "Carol");
		// Channel C2 makes Carol a contact of 1001 who is not yet in the call, so she is the
		// picker's only entry.
		ShadowAirNative.addChannel("C2", "Night", "1001", "1003");
		MainActivity main = login("1001", "secret1");
		TempCallTest.enterTeam(main);
		TempCallTest.tickBob(main);
		TempSessionActivity call = TempCallTest.call(main, R.id.talk_btn_session_call);

		ListView members = (ListView) call.findViewById(R.id.talk_lv_session_member);
		int before = members.getCount();
		call.findViewById(R.id.talk_menu_right_button).performClick();
		TempSessionSelectedActivity picker = next(call, TempSessionSelectedActivity.class);
		ListView contacts = (ListView) picker.findViewById(R.id.talk_lv_contact);
		assertEquals(1, contacts.getCount());
		assertEquals("Carol", contacts.getItemAtPosition(0));
		// Pressing call before anyone is ticked only shows the hint and leaves the picker open.
		picker.findViewById(R.id.talk_btn_session_call).performClick();
		assertEquals(app.getString(R.string.talk_tip_session_call), ShadowToast.getTextOfLatestToast());
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		picker.findViewById(R.id.talk_btn_session_call).performClick();
		idle();
		assertTrue(picker.isFinishing());

		assertEquals(before + 1, members.getCount());
		ShadowAirNative.farTalkStart("1003", TempCallTest.code());
		idle();
		assertTrue(TempCallTest.text(call, R.id.talk_tv_session_speaker).endsWith(app.getString(R.string.talk_speaking)));
	}
}
