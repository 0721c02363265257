/*
 * Callbacks for message traffic: single and batched incoming messages, and the send outcome with
 * an error code. They also cover image transfer completion, channel actions with a contact,
 * push-to-talk recordings tied to a session, and older messages loaded for a user.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

public interface MessageListener {

    /**
     * @description 消息创建成功
     */
    void IncomingMessageEvent(AirMessage msg);

    /**
     * @description 消息发送状态
     */
    void OutgoingMessageSentEvent(boolean isSend, AirMessage msg, int errCode);

    /**
     * @description 消息列表创建成功
     */
    void IncomingMessageListEvent(List<AirMessage> list);

    /**
     * 图片下载完成
     */
    void DownloadImageEvent();

    void UploadImageEvent();

    void ChannelActionMsgEvent(AirContact c, int isExit);

    void PttRecordEvent(AirSession session, AirMessage msg);

    void MessageListMoreLoad(String userId, List<AirMessage> list);
}
