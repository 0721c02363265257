package com.valrenia.sdk.listener;

/**
 * Recording and playback lifecycle; code and resId identify which playback the event belongs to.
 */
public interface RecordListener {

    void eventRecordStart();

    /**
     * recordTime is the recorded length, recordPath the saved file.
     */
    void eventRecordStop(int recordTime, String recordPath);

    void eventRecordPlayLoading(String code, String resId);

    void eventRecordPlayLoaded(boolean initPlayer, String code, String resId);

    void eventRecordPlayStart(String code, String resId);

    void eventRecordPlayStop(String code, String resId);

    void eventRecordTransferred(boolean transferred, String code, String resId);
}
