package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CallCenterTest extends AppTestCase {

	@Test
	public void callCenterButtonCallsTheSpecialNumberWhichTakesNoInvites() {
		ShadowAirNative.addAccount("101", "secret0", "Station");
		MainActivity main = login("1001", "secret1");
		TempSessionActivity call = TempCallTest.call(main, R.id.talk_btn_call_center);
		assertEquals(app.getString(R.string.talk_tools_call_center), TempCallTest.text(call, R.id.tv_main_title));
		ShadowAirNative.farTalkStart("101", TempCallTest.code());
		idle();
		assertTrue(TempCallTest.text(call, R.id.talk_tv_session_speaker).startsWith("Station"));

		call.findViewById(R.id.talk_menu_right_button).performClick();
		assertEquals(app.getString(R.string.talk_special_forbid_invite), ShadowToast.getTextOfLatestToast());
	}
}
