package com.valrenia.sdk.audio;

/**
 * Takes each recorded buffer.
 */
public interface StreamRecorderListener {

	/**
	 * Receives the recorded buffer as an argument; nothing is returned.
	 */
	void onRecordDataPut(StreamData data);
}
