package com.valrenia.sdk.listener;

/**
 * Weibo binding and posting results; type selects the bound site.
 */
public interface WeiboListener {

    void WeiboBindInfo(boolean result, int type, String site, String info);

    void WeiboBindConfirm(boolean result, int type, String site, String info);

    void WeiboSent(boolean result, int opCode, int resultCode, int type);

}
