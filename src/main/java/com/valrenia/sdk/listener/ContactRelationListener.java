package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;

import java.util.List;

/**
 * c is the contact the relation list belongs to.
 */
public interface ContactRelationListener {

    /**
     * @param result 结果
     * @param list   用户数据列表
     */
    void ContactRelation(boolean result, AirContact c, List<AirContact> list);
}
