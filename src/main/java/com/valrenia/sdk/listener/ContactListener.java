package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;

import java.util.List;

/**
 * Callbacks for contact list, lookup, add, remove, sync and search results.
 */
public interface ContactListener {

    /**
     * 获取联系人列表成功
     *
     * @param list
     */
    void ContactGetEvent(List<AirContact> list);

    void ContactInfoEvent(AirContact contact);

    /**
     * 添加联系人成功
     */
    void ContactAddEvent(boolean ret, String errCode, String errMsg);

    /**
     * 同步联系人成功
     */
    void ContactSyncEvent(List<AirContact> contact);

    /**
     * 删除联系人成功
     */
    void ContactDelEvent(boolean ret, String errCode, String errMsg);

    void ContactPresenceEvent();

    void ContactRelationInformEvent();

    /**
     * Search results arrive one page at a time with the page index and page count.
     */
    void ContactSearchEvent(boolean ret, List<AirContact> list, int pageIndex, int pageCount);

    void ContactRemark(boolean ret, AirContact contact);

    void ContactIntegral(AirContact contact);

    /**
     * Add and delete style results report ret with an error code and message on failure.
     */
    void ContactFollowRoom(boolean ret, String errCode, String errMsg);

    void ContactNearByEvent(boolean ret, List<AirContact> list);
}
