package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirResPhoto;

import java.util.List;

/**
 * Results for top-ranked and own photo lists.
 */
public interface PhotoHitListener {

    /**
     * @param result 操作结果
     * @param list   结果列表
     */
    void PhotoHitTopEvent(boolean result, List<AirResPhoto> list);

    /**
     * @param result 操作结果
     * @param list   结果列表
     */
    void PhotoHitMineEvent(boolean result, List<AirResPhoto> list);

}
