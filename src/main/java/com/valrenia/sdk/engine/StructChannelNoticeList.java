package com.valrenia.sdk.engine;

/**
 * Notices of a channel.
 */
public class StructChannelNoticeList {

	public String roomId = "";
	/**
	 * threads stays null until set, so check it before iterating.
	 */
	public StructChannelNotice[] threads = null;

}
