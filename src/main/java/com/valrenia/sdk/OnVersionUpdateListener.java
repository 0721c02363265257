package com.valrenia.sdk;

/**
 * Result of a version check.
 */
public interface OnVersionUpdateListener {

	/**
	 * Same signature as VersionCheck.UserVersionUpdate, so one class can implement both interfaces
	 * with one method.
	 */
	void UserVersionUpdate(int flag, String versionInfo, String url);
}
