/*
 * Account lifecycle callbacks: login with a status code and contact, logout, registration, account
 * matching, unregistration and heartbeat status.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;

public interface UserAccountListener {

    void UserLoginEvent(int statusCode, AirContact contact);

    void UserLogoutEvent(boolean result);

    void UserRegisterEvent(boolean result, AirContact c);

    void UserAccountMatch(boolean result, AirContact c);

    void UserUnregisterEvent();

    void UserHeartbeatEvent(int statusCode);
}
