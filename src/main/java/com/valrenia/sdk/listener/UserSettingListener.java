package com.valrenia.sdk.listener;

/**
 * Result of a user setting.
 */
public interface UserSettingListener {

	/**
	 * Reports a setting as a pair of type and value ints.
	 */
	void SettingDistrub(int type, int value);
}
