/*
 * Callbacks reporting whether getting or putting a chat room thread succeeded.
 */
package com.valrenia.sdk.listener;

public interface ChannelNoticeListener {

    void ChatRoomThreadGet(boolean result);

    void ChatRoomThreadPut(boolean result);

}
