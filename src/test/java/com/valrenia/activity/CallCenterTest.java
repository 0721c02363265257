/*
 * Drives the call-center button into a temporary call with account 101. It checks the call's
 * title, the remote speaker line and the toast that refuses invites to that number. It then checks
 * that pressing Home twice while a received voice message plays finishes the call and leaves no
 * timeout message pending.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CallCenterTest extends AppTestCase {

	@Test
	public void callCenterButtonCallsTheSpecialNumberWhichTakesNoInvites() {
		// Account 101 has to exist in the simulated engine before login, so the call has a far end
		// named Station.
		ShadowAirNative.addAccount("101", "secret0", "Station");
		MainActivity main = login("1001", "secret1");
		TempSessionActivity call = TempCallTest.call(main, R.id.talk_btn_call_center);
		assertEquals(app.getString(R.string.talk_tools_call_center), TempCallTest.text(call, R.id.tv_main_title));
		ShadowAirNative.farTalkStart("101", TempCallTest.code());
		idle();
		assertTrue(TempCallTest.text(call, R.id.talk_tv_session_speaker).startsWith("Station"));

		call.findViewById(R.id.talk_menu_right_button).performClick();
		assertEquals(app.getString(R.string.talk_special_forbid_invite), ShadowToast.getTextOfLatestToast());

		// Home twice while a voice message plays closes the call and leaves no countdown running
		ShadowAirNative.farSendVoice("101", TempCallTest.code(), new byte[64000]);
		idle();
		ListView lv = (ListView) call.findViewById(R.id.lv_message);
		View voice = lv.getChildAt(lv.getChildCount() - 1);
		int pos = lv.getPositionForView(voice);
		lv.performItemClick(voice, pos, lv.getItemIdAtPosition(pos));
		// Steps the main looper one task at a time, at most ten, and stops as soon as
		// timeOutHandler holds a what = 1 message, so that countdown is still pending when Home is
		// pressed.
		for (int i = 0; i < 10 && !call.timeOutHandler.hasMessages(1); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(call.timeOutHandler.hasMessages(1));
		// Two Home key-up events; the checks after them need the call to be finishing with its
		// pending timeout removed.
		for (int i = 0; i < 2; i++)
			call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME));
		assertTrue(call.isFinishing());
		assertFalse(call.timeOutHandler.hasMessages(1));
	}
}
