/*
 * Callbacks that follow a session through its lifecycle: establishing, outgoing ringing,
 * established with a success flag, and released with a reason. They also carry presence and member
 * updates. ValreniaSessionManager maps both dialog and channel events onto them.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

public interface OnSessionListener
{
	public void onSessionEstablishing(AirSession session);
	public void onSessionReleased(AirSession session, int reason);
	public void onSessionEstablished(AirSession session, boolean isOk);
	public void onSessionPresence(AirSession session, List<AirContact> users, List<AirContact> usersAbnormal);
	public void onSessionOutgoingRinging(AirSession session);
	public void onSessionMemberUpdate(AirSession session, List<AirContact> users, boolean isUpdated);
}
