package com.valrenia.sdk;

/**
 * Audio wave level of the current talk.
 */
public interface OnMediaWaveListener {

	/**
	 * Receives each change of the wave level as a plain int.
	 */
	void onMediaAudioWaveChanged(int wave);
}
