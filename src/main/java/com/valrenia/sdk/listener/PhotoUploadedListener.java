package com.valrenia.sdk.listener;

/**
 * progress reports upload progress; key identifies the uploaded photo on success.
 */
public interface PhotoUploadedListener {

    void PhotoUploadProgress(int progress);

    void PhotoUploadedEvent(boolean result, String key);

}
