package com.valrenia.sdk.listener;

/**
 * Result of a version check.
 */
public interface VersionCheck {

	void UserVersionUpdate(int msgId, String downloadUrl, String md5);
}
