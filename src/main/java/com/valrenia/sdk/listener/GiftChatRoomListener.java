package com.valrenia.sdk.listener;

/**
 * Fired when a gift is sent inside a chat room, with gift id, count and price.
 */
public interface GiftChatRoomListener {

    void ChatRoomGift(String ownerUserId, String sentUserId, int giftId, int giftCount, int giftPrice);
}
