/*
 * Callbacks for a channel manager's kick-out and shut-up actions and for changes to a session's
 * silence setting. ValreniaSessionManager forwards these to its single channel listener.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;

public interface OnChannelSessionListener
{
	public void onChannelSessionManagerKickout(AirSession session, boolean isEffectiveKick, AirContactTiny user);
	public void onChannelSessionManagerShutup(AirSession session, boolean isEffectiveKick, AirContactTiny user);
	public void onChannelSessionSetSilence(AirSession session, boolean isSilence);
}
