/*
 * Describes one channel: its photo bytes, a StructUser array of members, counters and permission
 * ints. Numbers start at 0, strings start empty, and arrays start null.
 */
package com.valrenia.sdk.engine;

/**
 * 频道结构
 * 
 * 
 */
public class StructChannel {

	public String id                = "";
	public String name              = "";
	public String description       = "";
	public String type              = "";
	public String creator           = "";
	public String info              = "";
	public byte[] photo             = null;
	public String photoId           = "";
	public int onlineCount        = 0;
	public int maxUser            = 0;
	public int memUser            = 0;
	public StructUser[] user = null;
	public int noticeCount        = 0;
	public int editFlag           = 0;
	public int memberVersion      = 0;
	/**
	 * The three allow fields hold the permissions as ints rather than booleans.
	 */
	public int allowMessage       = 0;
	public int allowSpeak         = 0;
	public int allowGame          = 0;

	public StructChannel() {

	}
}
