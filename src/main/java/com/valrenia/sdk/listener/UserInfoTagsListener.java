/*
 * Three callbacks, each returning success and a string array of tags: university search, hobby and
 * trade.
 */
package com.valrenia.sdk.listener;

public interface UserInfoTagsListener {

    void UserInfoTagsUniversitySearch(boolean success, String[] tags);

    void UserInfoTagsHobby(boolean success, String[] tags);

    void UserInfoTagsTrade(boolean success, String[] tags);

}
