/*
 * One channel member's profile. Every field except result has an explicit default; result, being
 * an int field, starts at 0 anyway.
 */
package com.valrenia.sdk.engine;

/**
 * 频道成员结构
 * 
 * 
 */
public class StructChannelMember {

	public String ipocid = "";
	public String userName = "";
	public String userPhone = "";
	public int curseType = 0;
	public String photoid = "";
	public int sex = 0;
	public int level = 0;
	public int giftCount = 0;
	public int result;
	public String tipIn = "";
	public String tipOut = "";
	public int ipocid_type = 0;

	public StructChannelMember() {

	}
}
