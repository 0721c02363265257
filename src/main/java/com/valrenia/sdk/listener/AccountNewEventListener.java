/*
 * Callback interface with one no-argument notification for implementers to handle.
 */
package com.valrenia.sdk.listener;

public interface AccountNewEventListener {

    /**
     * 用于在个人界面通知有新的新鲜事出现
     */
    void onHasNewDynamic();
}
