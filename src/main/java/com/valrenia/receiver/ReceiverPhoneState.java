/*
 * Tracks whether a phone call is ringing or active. The result is shared through the static
 * isVoiceSilent flag and one static listener. On an outgoing-call or phone-state broadcast, the
 * receiver re-reads the call state from TelephonyManager and stores it in the flag. It then tells
 * the listener whether voice is available, which is the inverse of the flag.
 */
package com.valrenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valrenia.sdk.util.Log;

public class ReceiverPhoneState extends BroadcastReceiver {
	private static OnReceivePhoneStateListener listener = null;

	public static boolean isVoiceSilent = false;

	public interface OnReceivePhoneStateListener {
		void onReceivePhoneState(boolean isAvailable);
	}

	public static void setPhoneStateListener(OnReceivePhoneStateListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL) || intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			isVoiceSilent =  isPhoneCalling(context);
			Log.i(ReceiverPhoneState.class, "CALLSTATE>>>"+isVoiceSilent);
			// The listener gets the inverse of the flag. A ringing or off-hook state gives false;
			// idle gives true.
			if (listener != null)
				listener.onReceivePhoneState(!isVoiceSilent);
		}
	}

	/**
	 * Returns true for off-hook or ringing. Returns false for idle, for any other state, and when
	 * the lookup throws, because the exception is swallowed.
	 */
	public static boolean isPhoneCalling(Context context) {
		boolean isCalling = false;
		try {
			// 取得相关系统服务
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(ReceiverPhoneState.class, "TELE>>>>>>>>>CALL_STATE_OFFHOOK");
				isCalling = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i(ReceiverPhoneState.class, "TELE>>>>>>>>>CALL_STATE_RINGING");
				isCalling = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i(ReceiverPhoneState.class, "TELE>>>>>>>>>CALL_STATE_IDLE");
				isCalling = false;
				break;
			default:
				Log.i(ReceiverPhoneState.class, "TELE>>>>>>>>>CALL_STATE_IDLE");
				isCalling = false;
				break;
			}
		} catch (Exception e) {
		}
		return isCalling;
	}

}
