/*
 * Callbacks for getting or updating user info and for looking up a user by phone number.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;

public interface OnUserInfoListener 
{
	public void onUserInfoGet(AirContact user);
	public void onUserInfoUpdate(boolean isOk, AirContact user);
	public void onUserIdGetByPhoneNum(int resultcode, AirContact user);

}
