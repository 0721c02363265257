package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

/**
 * Alert for an incoming call starts and stops.
 */
public interface OnSessionIncomingListener {

	/**
	 * isAccepted is passed along with the caller when the alert starts.
	 */
	void onSessionIncomingAlertStart(AirSession session, AirContact caller, boolean isAccepted);
	void onSessionIncomingAlertStop(AirSession session);
}
