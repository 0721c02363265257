/*
 * One callback reporting a referer setting's status code and the contact.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;

public interface UserInfoRefererListener {

    void UserInfoSetReferer(int statusCode, AirContact contact);

}
