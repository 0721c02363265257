/*
 * Starts phone-number registration and temporary-code requests through AccountInfoController and
 * forwards their results to one OnUserRegisterListener. The other UserInfoListener callbacks are
 * left empty. Both requests call ValreNiaRun first, and results arrive only while this object
 * holds the controller's listener slot.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.UserInfoListener;

/**
 * Registration facade; it shares the AccountInfoController listener slot with ValreniaUserInfo,
 * so only one of the two receives events at a time.
 */
public class ValreniaUserRegister implements UserInfoListener {
	private static ValreniaUserRegister instance = null;
	private OnUserRegisterListener onUserRegisterListener;

	private ValreniaUserRegister() {
	}

	/**
	 * Lazily created on first use, without locking.
	 */
	public static  ValreniaUserRegister getInstance() {
		if (instance == null)
			instance = new ValreniaUserRegister();
		return instance;
	}

	/**
	 * Passing null clears the shared controller slot whatever object currently holds it, which
	 * also stops ValreniaUserInfo's events.
	 */
	public void setOnUserRegisterListener(OnUserRegisterListener l) {
		onUserRegisterListener = l;
		if (l == null)
			AccountInfoController.setUserInfoListener(null);
		else
			AccountInfoController.setUserInfoListener(this);
	}

	/**
	 * All four values go to the controller unchanged, with no empty checks, unlike
	 * getUserIdByPhoneNum.
	 */
	public void register(String phoneNum, String name, String tempCode,String pwd) {
		ValreniaAccount.getInstance().ValreNiaRun();
		AccountInfoController.userRegisterByPhoneNumber(phoneNum, name, tempCode,pwd);
	}
	
	/**
	 * The outcome comes back through UserInfoGenerateTempCodeByPhoneNumber.
	 */
	public void generteTempCode(String phoneNum) {
		ValreniaAccount.getInstance().ValreNiaRun();
		AccountInfoController.userGenerateTempCodeByPhoneNumber(phoneNum);
	}


	@Override
	public void UserInfoGetEvent(AirContact user) {
	}
	
	
	
	@Override
	public void UserInfoUpdateEvent(boolean isOk, AirContact user) {
	}

	@Override
	public void UserInfoGenerateTempCodeByPhoneNumber(boolean isOk) {
		if(onUserRegisterListener!=null){
			onUserRegisterListener.onUserGenerateTempCode(isOk);
		}
		
	}

	@Override
	public void UserInfoRegisterByPhoneNumber(int result, String ipocid) {
		if(onUserRegisterListener!=null){
			onUserRegisterListener.onUserRegister(result, ipocid);
		}
		
	}

	@Override
	public void UserInfoGetbackAccountByPhoneNumber(int result, String[] ipocids) {
		
	}

	@Override
	public void UserInfoUpdatePhoneNum(boolean isOk) {
		
	}
	
	@Override
	public void UserInfoSetPassword(boolean isOk, String newPassword) {

    }

	@Override
	public void UserIdGetByPhoneNum(int result, StructUserMark userMark) {
		
	}

	
	
}
