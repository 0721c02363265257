package com.valrenia.sdk.listener;

/**
 * Weibo binding and posting results; category selects the bound site.
 */
public interface WeiboListener {

    void WeiboBindInfo(boolean result, int category, String codeToken, String codeSecret);

    void WeiboBindConfirm(boolean result, int category, String codeToken, String codeSecret);

    void WeiboSent(boolean result, int sentSina, int sentTencent, int sentRenren);

}
