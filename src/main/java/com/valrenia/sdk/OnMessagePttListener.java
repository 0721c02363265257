package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

/**
 * A talk recorded as a voice message.
 */
public interface OnMessagePttListener {

	/**
	 * Takes the same parameters as OnMmiMessageListener.onMessageRecordPtt.
	 */
	void onMessagePttRecord(AirSession session, AirMessage message, String msgCode, String resId);
}
