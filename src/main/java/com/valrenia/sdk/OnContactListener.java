/*
 * Callbacks that deliver a fetched contact list and a presence change.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;

import java.util.List;

public interface OnContactListener
{
	public void onContactListGet(List<AirContact> contacts);
	public void onContactPresence();
}
