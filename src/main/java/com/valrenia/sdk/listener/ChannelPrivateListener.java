/*
 * Callbacks for private chat room events. Push methods pass only the channel. Create, member add
 * and member delete also pass an int result and the affected user list. Update passes the result
 * alone, and delete passes a refresh flag.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContactTiny;

import java.util.List;

public interface ChannelPrivateListener {

    void chatroomPrivateCreatePush(AirChannel channel);

    void chatroomPrivateCreate(int result, AirChannel channel, List<AirContactTiny> userList);

    void chatroomPrivateUpdate(int result, AirChannel channel);

    void chatroomPrivateDeletePush(AirChannel channel);

    void chatroomPrivateDelete(boolean needRefresh, AirChannel channel);

    void chatroomPrivateSettingGet(AirChannel channel);

    void chatroomPrivateMemberAdd(int result, AirChannel channel, List<AirContactTiny> userList);

    void chatroomPrivateMemberDel(int result, AirChannel channel, List<AirContactTiny> userList);
}
