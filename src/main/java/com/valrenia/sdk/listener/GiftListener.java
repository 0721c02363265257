/*
 * Callbacks for gift operations. Sending reports an int result with the gift id and count. The
 * sent, received and top-user record queries each report success, the page number, that page's
 * records and a count. The try step reports the recipient and a tip.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirGiftRecord;

import java.util.List;

public interface GiftListener {

    void GiftSendEvent(int result, int giftId, int giftCount, String message);

    void GiftListMyCountEvent(boolean result);

    void GiftListMyRecordSentEvent(boolean result, int page, List<AirGiftRecord> list, int count);

    void GiftListMyRecordRecvEvent(boolean result, int page, List<AirGiftRecord> list, int count);

    /**
     * 获取礼物排行列表
     *
     * @param result
     * @param list
     */
    void GiftListTopUserEvent(boolean result, int page, List<AirGiftRecord> list, int count);

    /**
     * 发送礼物预处理结果
     *
     * @param result
     */
    void GiftSendTryEvent(boolean result, int giftId, String toId, String toName, String tip);

}
