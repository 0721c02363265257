package com.valrenia.sdk.engine;

/**
 * Channel (or dialog) with its members and settings.
 */
public class StructChannelMemberInfo {

	public String roomid = "";
	public String roomName = "";
	public String roomDesc = "";
	public String photoId = "";
	/**
	 * roomMembers and photo stay null until set, while the string fields start as empty strings.
	 */
	public StructChannelMember[] roomMembers = null;
	public int maxMember = 0;
	public int maxQueue = 0;
	public int talkDuration = 0;
	public int roomTyp = 0;
	public byte[] photo = null;

}
