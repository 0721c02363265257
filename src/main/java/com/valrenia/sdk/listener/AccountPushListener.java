package com.valrenia.sdk.listener;

/**
 * Receives system push messages, either as one string or as a batch.
 */
public interface AccountPushListener {

    /**
     * 消息推送
     *
     * @param message
     */
    void onSystemPush(String message);

    /**
     * 消息推送
     *
     * @param message
     */
    void onSystemPush(String[] message);
}
