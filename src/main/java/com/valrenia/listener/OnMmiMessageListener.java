package com.valrenia.listener;

import com.valrenia.sdk.OnMessageListener;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

/**
 * Message callbacks for the screens: those of OnMessageListener plus a talk recorded as a voice message.
 */
public interface OnMmiMessageListener extends OnMessageListener {

	/**
	 * Takes the same parameters as OnMessagePttListener.onMessagePttRecord, under a different
	 * name.
	 */
	void onMessageRecordPtt(AirSession session, AirMessage message, String msgCode, String resId);
}
