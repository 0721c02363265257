/*
 * Wraps the signed-in user's profile. It reads the profile from AccountController and asks
 * AccountInfoController to update the display name or look up an account by phone number and code.
 * The info-get, update and lookup results go to one OnUserInfoListener, and the other
 * UserInfoListener callbacks do nothing here. getInstance creates the singleton lazily on first
 * use, without locking.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.UserInfoListener;
import com.valrenia.sdk.util.Utils;

public class ValreniaUserInfo implements UserInfoListener {

	private static ValreniaUserInfo instance = null;
	private OnUserInfoListener onUserInfoListener;

	private ValreniaUserInfo()
	{
	}
	
	public static ValreniaUserInfo getInstance()
	{
		if (instance == null)
			instance = new ValreniaUserInfo();
		return instance;
	}
	
	/**
	 * AccountInfoController holds a single user info listener; ValreniaUserRegister sets the same
	 * slot, so whichever is set last receives the events.
	 */
	public void setOnUserInfoListener(OnUserInfoListener l)
	{
		onUserInfoListener = l;
		if (l == null)
			AccountInfoController.setUserInfoListener(null);
		else
			AccountInfoController.setUserInfoListener(this);
	}
	
	public AirContact getUserInfo()
	{
		return AccountController.getUserInfo();
	}
	
	/**
	 * If either argument is empty the call does nothing and no callback fires. ValreNiaRun is
	 * called before the request, as in ValreniaUserRegister.
	 */
	public void getUserIdByPhoneNum(String phoneNum, String vcode)
	{
		if (Utils.isEmpty(phoneNum))
			return;
		if (Utils.isEmpty(vcode))
			return;
		ValreniaAccount.getInstance().ValreNiaRun();
		AccountInfoController.userIpocidGet(phoneNum, vcode);
		
	}
	
	/**
	 * Fills a new AirContact through AirContact.copy from the current user info and sets only its
	 * display name before sending it. The outcome comes back through UserInfoUpdateEvent.
	 */
	public void updateUserInfo(String displayName)
	{
		AirContact user = new AirContact();
		AirContact.copy(user, AccountController.getUserInfo());
		user.setDisplayName(displayName);
		AccountInfoController.userInfoUpdate(user);
	}
	
	
	@Override
	public void UserInfoGetEvent(AirContact user) {
		if(onUserInfoListener!=null)
		{
			onUserInfoListener.onUserInfoGet(user);
		}
		
	}

	/**
	 * Recovery, registration and temp-code results are ignored here. ValreniaUserRegister handles
	 * the last two when it holds the shared slot.
	 */
	@Override
	public void UserInfoGetbackAccountByPhoneNumber(int result, String[] ipocids) {
	}


	@Override
	public void UserInfoRegisterByPhoneNumber(int result, String ipocid) {
	}

	@Override
	public void UserInfoGenerateTempCodeByPhoneNumber(boolean isOk) {
	}

	@Override
	public void UserInfoUpdateEvent(boolean isOk, AirContact user) {
		if(onUserInfoListener!=null)
		{
			onUserInfoListener.onUserInfoUpdate(isOk, user);
		}
		
	}

	@Override
	public void UserInfoUpdatePhoneNum(boolean isOk) {
		
	}

	@Override
	public void UserInfoSetPassword(boolean isOk, String newPassword) {
		
	}
	

	/**
	 * The contact built here carries only the id and password taken from the user mark.
	 */
	@Override
	public void UserIdGetByPhoneNum(int resultcode, StructUserMark userMark) {
		
		AirContact user = null;
		if(userMark!=null)
		{
			user = new AirContact();
			user.setIpocId(userMark.ipocid);
			user.setPwd(userMark.ipwd);
		}
		// Unlike the other callbacks, this one calls the listener without a null check. user is
		// null when no user mark came back.
		onUserInfoListener.onUserIdGetByPhoneNum(resultcode, user);
	}
}
