package com.valrenia.sdk.audio;

/**
 * Fills each buffer to play.
 */
public interface StreamPlayerListenr {

	/**
	 * The listener writes into the passed StreamData rather than returning one.
	 */
	void onPlayDataGet(StreamData data);
}
