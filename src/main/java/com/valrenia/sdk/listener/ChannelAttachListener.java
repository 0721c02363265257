package com.valrenia.sdk.listener;

/**
 * Result of attaching to a channel.
 */
public interface ChannelAttachListener {

	/**
	 * Reports only success or failure, with no reason.
	 */
	void onChannelAttachSet(boolean isOk);
}
