package com.valrenia.sdk.listener;

/**
 * Result of a version check.
 */
public interface VersionCheck {

	/**
	 * Same signature as OnVersionUpdateListener.UserVersionUpdate.
	 */
	void UserVersionUpdate(int flag, String versionInfo, String url);
}
