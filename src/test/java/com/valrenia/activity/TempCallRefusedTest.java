/*
 * Checks three reasons a one-to-one call from channel C1 fails to connect, each ending with a
 * toast. Calling with no member ticked shows a tip and opens nothing. With Bob offline, the call
 * screen opens and closes with the offline toast. With Bob online but not auto-answering, his
 * hang-up closes it with the rejected toast. The enterTeam, tickBob and call helpers come from
 * TempCallTest.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TempCallRefusedTest extends AppTestCase {

	@Test
	public void callWithoutMembersOfflineOrRejectedEndsWithItsReason() {
		MainActivity main = login("1001", "secret1");
		TempCallTest.enterTeam(main);
		main.findViewById(R.id.talk_btn_session_call).performClick();
		// No member is ticked yet, so the call button only shows a tip.
		assertEquals(app.getString(R.string.talk_tip_session_call), ShadowToast.getTextOfLatestToast());

		ShadowAirNative.setOnline("1002", false);
		TempCallTest.tickBob(main);
		TempSessionActivity call = TempCallTest.call(main, R.id.talk_btn_session_call);
		assertEquals(app.getString(R.string.talk_calling_offline), ShadowToast.getTextOfLatestToast());
		assertTrue(call.isFinishing());

		ShadowAirNative.setOnline("1002", true);
		// Auto-answer off lets Bob's hang-up arrive while the call is still ringing.
		ShadowAirNative.farAutoAnswer(false);
		TempCallTest.tickBob(main);
		call = TempCallTest.call(main, R.id.talk_btn_session_call);
		ShadowAirNative.farHangUp("1002");
		idle();
		assertEquals(app.getString(R.string.talk_line_reject), ShadowToast.getTextOfLatestToast());
		assertTrue(call.isFinishing());
	}
}
