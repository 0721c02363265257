/*
 * Callbacks for user info requests by phone number. Account retrieval returns a status and string
 * array, and registration returns a status and info string. Temp code, password and number updates
 * report a result, and user info get and update report the contact.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;

public interface UserInfoListener {

    void UserInfoGetbackAccountByPhoneNumber(int statusCode, String[] list);

    void UserInfoRegisterByPhoneNumber(int statusCode, String userInfo);

    void UserInfoGenerateTempCodeByPhoneNumber(boolean result);

    void UserInfoSetPassword(boolean result, String userId);

    void UserInfoUpdatePhoneNum(boolean result);

    void UserIdGetByPhoneNum(int statusCode, StructUserMark structUserMark);

    void UserInfoGetEvent(AirContact contact);

    void UserInfoUpdateEvent(boolean result, AirContact c);
}
