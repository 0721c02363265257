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
    void ContactAddEvent(boolean ret, String ipocid, String name);

    /**
     * 同步联系人成功
     */
    void ContactSyncEvent(List<AirContact> contact);

    /**
     * 删除联系人成功
     */
    void ContactDelEvent(boolean ret, String ipocid, String name);

    void ContactPresenceEvent();

    void ContactRelationInformEvent();

    /**
     * Search results arrive one page at a time with the total and whether the search is finished.
     */
    void ContactSearchEvent(boolean ret, List<AirContact> list, int max, int isSearchFinish);

    void ContactRemark(boolean ret, AirContact contact);

    void ContactIntegral(AirContact contact);

    /**
     * Like the add and delete results, ret comes with what was acted on: here the room id and tip.
     */
    void ContactFollowRoom(boolean ret, String roomId, String tip);

    void ContactNearByEvent(boolean ret, List<AirContact> list);
}
