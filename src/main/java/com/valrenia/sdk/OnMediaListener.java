/*
 * Callbacks for talk-button state, the speaker queue and talk and listen transitions.
 * ValreniaSessionManager usually sends the button state before each transition.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;

import java.util.ArrayList;

public interface OnMediaListener
{
	public void onMediaButtonState(int state);
	public void onMediaQueue(ArrayList<AirContact> queue);
	public void onMediaStateTalk();
	public void onMediaStateTalkDeny();
	public void onMediaStateTalkEnd();
	public void onMediaStateListen(AirContact user);
	public void onMediaStateListenEnd();
}
