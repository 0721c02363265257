/*
 * Checks that an off-hook phone call ends a temporary call. The test enters Team, ticks Bob and
 * calls him through the TempCallTest helpers. The phone-state broadcast must then finish the call
 * screen and move the session state from 2 to 0.
 */
package com.valrenia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.activity.MainActivity;
import com.valrenia.activity.TempCallTest;
import com.valrenia.activity.TempSessionActivity;
import com.valrenia.sdk.ValreniaSessionManager;

import org.junit.Test;

public class PhoneCallTest extends AppTestCase {

	@Test
	public void phoneCallEndsTheTemporaryCall() {
		MainActivity main = login("1001", "secret1");
		TempCallTest.enterTeam(main);
		TempCallTest.tickBob(main);
		TempSessionActivity call = TempCallTest.call(main, R.id.talk_btn_session_call);
		String code = TempCallTest.code();
		assertEquals(2, ValreniaSessionManager.getInstance().getSessionByCode(code).getSessionState());

		// The shadowed TelephonyManager is set to off-hook before the broadcast, so the state is
		// in place when the broadcast is handled.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		idle();
		assertTrue(call.isFinishing());
		assertEquals(0, ValreniaSessionManager.getInstance().getSessionByCode(code).getSessionState());
	}
}
