package com.valrenia.sdk.engine;

/**
 * User mark: id, name, password, photo and the counters that go with a user.
 */
public class StructUserMark {

	public String ipocid = "";
	public String userName = "";
	/**
	 * ipwd holds a password, so keep it out of log lines.
	 */
	public String ipwd = "";
	public String photoId = "";
	public int integral = 0;
	public int sex = 0;
	public int userType = 0;
	public int ipocidType = 0;
	public int giftCount = 0;
	public int giftId = 0;
	public int giftLevel = 0;
	public int mbill = 0;
	public int mcoin = 0;

}
