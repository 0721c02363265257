/*
 * Connects one StreamPlayer and one StreamRecorder to the native engine. A single static instance
 * owns both and acts as their listener. Buffers the player asks for are filled from the engine,
 * and buffers the recorder captures are handed to it. The static audioMode, set by each start or
 * stop call, chooses the route: AirEngine for RTP, AirNative otherwise. AudioRun must run before
 * start and stop calls have any effect on the streams.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.audio.StreamData;
import com.valrenia.sdk.audio.StreamDataWaveListener;
import com.valrenia.sdk.audio.StreamPlayer;
import com.valrenia.sdk.audio.StreamPlayerListenr;
import com.valrenia.sdk.audio.StreamRecorder;
import com.valrenia.sdk.audio.StreamRecorderListener;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.AirNative;
import com.valrenia.sdk.util.Log;

public class AudioRtpController implements StreamPlayerListenr, StreamRecorderListener {

    public static final int AUDIO_MODE_RTP = 0;
    public static final int AUDIO_MODE_REC = 1;

    /**
     * Created when the class loads. Its constructor builds the player and recorder that all static
     * methods use.
     */
    private static final AudioRtpController instance = new AudioRtpController();
    /**
     * Only AudioRun sets this, and nothing here clears it, so the streams are launched at most
     * once.
     */
    private static boolean isRunning = false;
    private static boolean isSilent = false;
    private static int audioMode = AUDIO_MODE_RTP;

    private StreamPlayer mPlayer;
    private StreamRecorder mRecorder;

    public AudioRtpController() {
        mPlayer = new StreamPlayer(this);
        mRecorder = new StreamRecorder(this);
    }

    public static void AudioRun() {
        if (!isRunning) {
            // Player and recorder are launched with the same three arguments, so both streams
            // share one configuration.
            instance.mPlayer.playerRun(8000, 2, 2);
            instance.mRecorder.recorderRun(8000, 2, 2);
            isRunning = true;
        }
    }

    public static void setAudioWaveListener(StreamDataWaveListener waveListener) {
        if (instance.mPlayer != null)
            instance.mPlayer.setDataWaveListener(waveListener);
        if (instance.mRecorder != null)
            instance.mRecorder.setDataWaveListener(waveListener);
    }

    public static void PlayerStart(int mode) {
        Log.i(AudioRtpController.class, "[AUDIO-CONTROL][PlayerStart] mode=" + mode);
        // The mode is stored even before AudioRun, so it still steers data routing once the
        // streams are running.
        audioMode = mode;
        if (isRunning)
            instance.mPlayer.playerStart();
    }

    public static void PlayerStop(int mode) {
        Log.i(AudioRtpController.class, "[AUDIO-CONTROL][PlayerStop] mode=" + mode);
        audioMode = mode;
        if (isRunning)
            instance.mPlayer.playerStop();
    }

    public static void RecorderStart(int mode) {
        Log.i(AudioRtpController.class, "[AUDIO-CONTROL][RecorderStart] mode=" + mode);
        audioMode = mode;
        if (isRunning)
            instance.mRecorder.recorderStart();
    }

    public static void RecorderStop(int mode) {
        Log.i(AudioRtpController.class, "[AUDIO-CONTROL][RecorderStop] mode=" + mode);
        audioMode = mode;
        if (isRunning)
            instance.mRecorder.recorderStop();
    }

    public static boolean isSilent() {
        return isSilent;
    }

    public static void setSilent(boolean value) {
        isSilent = value;
    }

    @Override
    public void onPlayDataGet(StreamData data) {
        // A one-element array lets the engine report how many bytes it wrote. That count becomes
        // the buffer's length for the player.
        int[] length = new int[1];
        if (audioMode == AUDIO_MODE_RTP)
            AirEngine.serviceAudioPlayerData(data.audioData, length);
        else
            AirNative.serviceRecPlayData(data.audioData, length);
        data.audioDataLen = length[0];
    }

    @Override
    public void onRecordDataPut(StreamData data) {
        // The captured buffer and its length are passed unchanged to whichever side audioMode
        // selects.
        if (audioMode == AUDIO_MODE_RTP)
            AirEngine.serviceAudioRecorderData(data.audioData, data.audioDataLen);
        else
            AirNative.serviceRecRecordData(data.audioData, data.audioDataLen);
    }


}
