package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 群组监听器
 */
public interface ChannelListener {

    /**
     * 群组列表检索成功
     */
    void ChatRoomListGet();

    /**
     * 群组树检索成功
     */
    void ChatRoomTreeGet();

    /**
     * 群组成员列表检索成功
     *
     * @param list
     * @param channelId
     */
    void ChatRoomMemberGet(List<AirContact> list, String channelId);

    /**
     * 群组成员列表刷新，此为订阅状态的群组成员，包括导入状态的群成员
     *
     * @param list
     * @param channelId
     */
    void ChatRoomMemberOnlineGet(List<AirContact> list, String channelId);

    /**
     * Reports the outcome and the three allow flags after a settings change.
     */
    void ChatRoomSettingSet(boolean result, boolean allowSpeak, boolean allowMessage, boolean allowGame);

    /**
     * isAdd tells whether members were added or removed; resultCode carries the outcome.
     */
    void ChatRoomMemberAddOrDel(boolean isAdd, int resultCode);

    /**
     * 用于接收群在线人员成功
     */
    void ChatRoomMemberConfrim(int statusCode);

    /**
     * 群用户变更，包括加入、退出
     */
    void ChatRoomUserChange();

    /**
     * 群进出VIP
     */
    void ChatRoomExitVip(boolean isExit);

    /**
     * 在线人数检索成功
     */
    void ChatRoomOnLineCountGet();

    /**
     * 在线人数检索成功
     */
    void ChatRoomOnLineCountGet(LinkedHashMap<String, Integer> onlineUserCount);

    /**
     * 群屏蔽状态变更
     */
    void ChatRoomUserBlack();

    /**
     * 当前用户加入，则刷新群组列表，否则刷新群组成员列表
     *
     * @param displayName
     * @param tip
     */
    void ChatRoomDelOrAddUser(String displayName, String tip);

    /**
     * 获取群岛战排行
     *
     * @param rankList
     */
    void ChatRoomRank(List<AirContactList> rankList);
}
