package com.valrenia.sdk.listener;

/**
 * Recording and playback lifecycle; action and path identify which playback the event belongs to.
 */
public interface RecordListener {

    void eventRecordStart();

    /**
     * recordTime is the recorded length, recordPath the saved file.
     */
    void eventRecordStop(int recordTime, String recordPath);

    void eventRecordPlayLoading(String action, String path);

    void eventRecordPlayLoaded(boolean initPlayer, String action, String path);

    void eventRecordPlayStart(String action, String path);

    void eventRecordPlayStop(String action, String path);

    void eventRecordTransferred(boolean transferred, String action, String path);
}
