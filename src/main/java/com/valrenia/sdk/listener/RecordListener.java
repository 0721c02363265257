package com.valrenia.sdk.listener;

/**
 * Recording and playback lifecycle; code and resId identify which playback the event belongs to.
 */
public interface RecordListener {

    void eventRecordStart();

    /**
     * recordTime is the recorded length, code the recorded message's code.
     */
    void eventRecordStop(int recordTime, String code);

    void eventRecordPlayLoading(String code, String resId);

    void eventRecordPlayLoaded(boolean isOk, String code, String resId);

    void eventRecordPlayStart(String code, String resId);

    void eventRecordPlayStop(String code, String resId);

    void eventRecordTransferred(boolean transferred, String code, String resId);
}
