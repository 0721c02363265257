/*
 * One no-argument callback signalling that the session list should be refreshed.
 */
package com.valrenia.sdk.listener;

public interface SessionListRefreshListener {

    void onSessionListRefresh();
}
