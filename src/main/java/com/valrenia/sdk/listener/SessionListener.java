/*
 * Callbacks that follow a session through its dialog and channel stages: outgoing call, ringing,
 * establishment and member updates. They continue with channel connecting, connect result,
 * disconnect, release with a status, and presence additions and removals. getCurrentSession alone
 * returns a value, so the implementer supplies the active session.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

public interface SessionListener {

    void sessionDialogOutgoingCall(AirSession session);

    void sessionDialogOutgoingRinging(AirSession session);

    void sessionDialogEstablish(AirSession session);

    void sessionDialogMemberUpdate(AirSession session, List<AirContact> list, boolean notify);

    void sessionChannelConnecting(AirSession session);

    void sessionChannelConnect(boolean result, AirSession session);

    void sessionChannelDisconnect(AirSession session);

    void sessionDialogRelease(AirSession session, int status);

    void sessionPresenceEvent(AirSession session, List<AirContact> listAdd, List<AirContact> listDel);

    AirSession getCurrentSession();
}
