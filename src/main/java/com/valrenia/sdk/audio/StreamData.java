package com.valrenia.sdk.audio;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.util.Utils;

public class StreamData
{
	private static final int WAVE_TIME_MIN = 300;
	private static final int WAVE_VALUE_GAP = 5;
	private static final int WAVE_VOLUME_MIN = -25;
	private static final int WAVE_VOLUME_MAX = 10;
	private static StreamDataWaveListener waveListener = null;
	private static int waveValue = -1;
	private static long waveTime = 0;

	public byte[] audioData = null;
	public int audioDataLen = 0;

	public static void computeWaveVolumeReset(StreamDataWaveListener listener)
	{
		waveListener = listener;
	}

	public static int computeWaveVolume(byte[] buf)
	{
		int value = 0;
		if (waveListener != null && buf != null)
		{
			// Wave updates are sent only when a listener is set; otherwise 0 is returned. An empty
			// non-null buf would divide by zero below.
			long now = Utils.getCurrentTimeInMillis();
			int sum = 0;
			for (int i = 0; i < buf.length; i++)
			{
				sum += -buf[i];
			}
			int average = sum / buf.length;
			int offset = 0;
			if (average >= WAVE_VOLUME_MIN)
			{
				// how far the average lies above WAVE_VOLUME_MIN; averages below it stay at 0
				offset = average - WAVE_VOLUME_MIN;
			}
			// The offset is capped at the span from WAVE_VOLUME_MIN to WAVE_VOLUME_MAX (35) and
			// scaled to a percent of it, e.g. an average of 3 gives 80 and one above 10 gives 100.
			int span = WAVE_VOLUME_MAX + (-WAVE_VOLUME_MIN);
			value = (offset > span) ? span : offset;
			value = value * 100 / span;
			// Changes smaller than WAVE_VALUE_GAP in either direction are not reported.
			if ((waveValue - value) < WAVE_VALUE_GAP && (value - waveValue) < WAVE_VALUE_GAP)
				return value;
			// At most one report per WAVE_TIME_MIN milliseconds; the stored value stays unchanged
			// when throttled.
			if ((now - waveTime) < WAVE_TIME_MIN)
				return value;
			waveValue = value;
			waveTime = now;
			// The value goes out through the engine message queue rather than straight to the
			// listener.
			AirEngine.SendMessage(AirEngine.EVENT_MMI_AUDIO_WAVE, value, null);
		}
		return value;
	}

	/**
	 * Delivers a wave value to whichever listener is currently registered, if any.
	 */
	public static void computeWaveVolumeListener(int value)
	{
		if (waveListener != null)
		{
			waveListener.onAudioDataWaveChange(value);
		}
	}

}
