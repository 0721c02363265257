package com.valrenia.sdk.listener;

/**
 * pr reports upload progress; key identifies the uploaded photo on success.
 */
public interface PhotoUploadedListener {

    void PhotoUploadProgress(int pr);

    void PhotoUploadedEvent(boolean result, String key);

}
