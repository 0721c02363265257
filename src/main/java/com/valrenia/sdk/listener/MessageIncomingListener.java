/*
 * One callback carrying an incoming message's session, content and sender.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirSession;

public interface MessageIncomingListener {

    void IncomingMessage(AirSession session, String content, String from);
}
