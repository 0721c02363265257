/*
 * Callbacks for channel list results, member lists, online counts per channel, and notices that an
 * own channel was created or deleted.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Channel list, members and online counts.
 */
public interface OnChannelListener {

	void onChannelListGet(boolean isOk, List<AirChannel> channels);
	void onChannelMemberListGet(String channelId, List<AirContact> members);
	/**
	 * LinkedHashMap keeps its entries in the order they were put in.
	 */
	void onChannelOnlineCount(LinkedHashMap<String, Integer> onlineCount);
	void onChannelPersonalCreateNotify(AirChannel channel);
	void onChannelPersonalDeleteNotify(AirChannel channel);
}
