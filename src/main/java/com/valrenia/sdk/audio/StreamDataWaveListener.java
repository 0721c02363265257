package com.valrenia.sdk.audio;

/**
 * Wave level of the audio data.
 */
public interface StreamDataWaveListener {

	/**
	 * Receives each change of the wave level as a plain int.
	 */
	void onAudioDataWaveChange(int value);
}
