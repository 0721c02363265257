/*
 * Brackets an incoming call alert: start names the session, the caller and a need flag, and stop
 * ends it.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

public interface SessionIncomingListener {

    void IncomingCallAlertStart(AirSession session, AirContact from, boolean need);

    void IncomingCallAlertStop(AirSession session);
}
