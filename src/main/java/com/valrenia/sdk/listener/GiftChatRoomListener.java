package com.valrenia.sdk.listener;

/**
 * Fired when a gift is sent inside a chat room, with gift id, level and count.
 */
public interface GiftChatRoomListener {

    void ChatRoomGift(String ipocid, String userName, int giftId, int giftLevel, int giftCount);
}
