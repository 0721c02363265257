package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirMessage;
import java.util.List;

/**
 * Messages of a session loaded from storage.
 */
public interface OnMessageListListener {

	/**
	 * The messages belong to the session named by sessionCode.
	 */
	void onMessageListLoad(String sessionCode, List<AirMessage> messages);
}
