/*
 * Delivers channel search results in an insertion-ordered map, a subscription's int result per
 * channel, and a close event.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirChannel;

import java.util.LinkedHashMap;

public interface ChannelSearchListener {

    void ChannelSearchEvent(LinkedHashMap<String, AirChannel> list);

    void ChatSubscriptEvent(String channelId, int result);

    void CloseEvent();
}
