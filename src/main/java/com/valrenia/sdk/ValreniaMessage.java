/*
 * Front end for messaging: it sends text, picture and recorded voice messages, manages the cached
 * message lists and the voice file cache, and plays voice recordings. Most methods turn their
 * target (a session, a contact, a contact list or a room id) into an AirSession through
 * SessionController and hand it to MessageController or ResRecordController. Results come back
 * later through the MessageListener and RecordListener callbacks, which this single instance
 * receives once setOnMessageListener has a non-null listener, and which it passes on to the three
 * app listeners. The send overloads that check their target return null when that target is null
 * or empty.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.listener.MessageListener;
import com.valrenia.sdk.listener.RecordListener;
import com.valrenia.sdk.util.Log;

import java.util.List;

public class ValreniaMessage implements MessageListener, RecordListener
{
    /**
     * Public result codes for recording. No code in this class produces them: eventRecordStop
     * passes its result on unchanged, so listeners can compare it against these values.
     */
    public static final int REC_RESULT_OK = 0;
    public static final int REC_RESULT_ERROR = -1;
    public static final int REC_RESULT_ERR_SMALL = -2;
    public static final int REC_RESULT_CANCEL = -3;

    /**
     * Created eagerly when the class loads, so getInstance never has to create it.
     */
    private static ValreniaMessage mInstance = new ValreniaMessage();
    private OnMessageListener onMessageListener = null;
    private OnMessageListListener onMessageListListener = null;
    private OnMessagePttListener onMessagePttListener = null;

    private ValreniaMessage()
    {
    }

    public static ValreniaMessage getInstance()
    {
	return mInstance;
    }

    /**
     * 设置发送消息和接收消息监听
     * 
     * @param l
     *            发送消息和接收消息监听
     */
    public void setOnMessageListener(OnMessageListener l)
    {
	onMessageListener = l;
	// A non-null listener registers this object with both controllers. Message events and record
	// events then both come through here and are passed on to the app.
	if (l != null)
	{
	    MessageController.SetMessageListener(this);
	    ResRecordController.setRecordListener(this);
	}
	else
	{
	    // Clearing the listener detaches this object from both controllers. The list and PTT
	    // listeners register nothing themselves, so they receive nothing after this.
	    MessageController.SetMessageListener(null);
	    ResRecordController.setRecordListener(null);
	}
    }

    /**
     * 设置缓存消息列表加载监听
     * 
     * @param l
     *            缓存消息列表加载监听
     */
    public void setOnMessageListListener(OnMessageListListener l)
    {
	// Only stores the listener. MessageListMoreLoad results reach it only while
	// setOnMessageListener has registered this object with MessageController.
	onMessageListListener = l;
    }

    /**
     * 设置 PTT 录音 消息监听
     * 
     * @param l
     *            PTT 录音 消息监听
     */
    public void setOnMessagePttListener(OnMessagePttListener l)
    {
	// Only stores the listener. PttRecordEvent reaches it through MessageController, so it depends
	// on the registration done in setOnMessageListener.
	onMessagePttListener = l;
    }

    /**
     * 设置消息缓存中最大消息数量
     * 
     * @param lsize
     *            消息缓存中最大消息数量
     */
    public void setMessageListNumberMax(int lsize)
    {
	MessageController.setMessageListNumberMax(lsize);
    }

    /**
     * 更多加载指定会话未加载的消息<br/>
     * 结果从 MessageListMoreLoad() 中回调
     * 
     * @param session
     *            指定加载指定会话
     */
    public void MessageListMoreLoad(AirSession session)
    {
	MessageController.messageListMoreLoad(session);
    }

    /**
     * 更多加载指定会话未加载的消息<br/>
     * 结果从 MessageListMoreLoad() 中回调
     * 
     * @param sessionCode
     *            指定加载指定会话码
     */
    public void MessageListMoreLoad(String sessionCode)
    {
	MessageController.messageListMoreLoad(sessionCode);
    }

    /**
     * 如果会话发生替换，则可以更多加载清理之前不需回调的消息列表
     * 
     * @param session
     */
    public void MessageListMoreClean(AirSession session)
    {
	MessageController.messageListMoreClean(session);
    }

    /**
     * 如果会话发生替换，则可以更多加载清理之前不需回调的消息列表
     * 
     * @param sessionCode
     */
    public void MessageListMoreClean(String sessionCode)
    {
	MessageController.MessageListMoreClean(sessionCode);
    }

    /**
     * 设置录音文件缓存路径
     * 
     * @param path
     */
    public void setMessageRecordPath(String path)
    {
	ResRecordController.setRecordPath(path);
    }
    
    /**
     * 构造一条系统消息
     * @param session
     * @param body
     * @param isNew
     * @return
     */
    public AirMessage MessageSystemGenerate(AirSession session, String body, boolean isNew)
    {
    	return MessageController.MessageSystem(session, body, isNew);
    }

    /**
     * 发送一条新文本消息
     * 
     * @param session
     *            会话
     * @param text
     *            民主文本
     * @param isTips
     *            是否文本消息或小灰条
     * @return AirMessage 消息体，为 NULL 时说失败
     */
    public AirMessage MessageSend(AirSession session, String text, boolean isTips, boolean allowOfflineSend)
    {
	AirMessage msg = null;
	// A null session skips the send, and null is returned.
	if (session != null)
	{
	    // Dialog sessions go to the session-based overload with no photo data. Every other session
	    // type is sent by its session code. In both branches isTips selects TYPE_CUSTOM and false
	    // selects TYPE_TEXT.
	    if (session.getType() == AirSession.TYPE_DIALOG)
		msg = MessageController.MessageSend(session, text, "", isTips ? AirMessage.TYPE_CUSTOM : AirMessage.TYPE_TEXT, null, allowOfflineSend);
	    else
		msg = MessageController.MessageSend(session.getSessionCode(), text, "", isTips ? AirMessage.TYPE_CUSTOM : AirMessage.TYPE_TEXT, allowOfflineSend);
	}
	return msg;
    }

    /**
     * 发送一条新文本消息
     * 
     * @param contact
     *            会话联系人
     * @param text
     *            民主文本
     * @param isTips
     *            是否文本消息或小灰条
     * @return AirMessage 消息体，为 NULL 时说失败
     */
    public AirMessage MessageSend(AirContact contact, String text, boolean isTips, boolean allowOfflineSend)
    {
	AirMessage msg = null;
	if (contact != null)
	{
	    // The contact is first matched to an AirSession, and the message is then sent through the
	    // same session-based call that dialog sessions use.
	    AirSession session = SessionController.SessionMatch(contact);
	    msg = MessageController.MessageSend(session, text, "", isTips ? AirMessage.TYPE_CUSTOM : AirMessage.TYPE_TEXT, null, allowOfflineSend);
	}
	return msg;
    }

    /**
     * 发送一条新文本消息
     * 
     * @param list
     *            指定联系人列表，最少需要一个联系人
     * @param text
     *            民主文本
     * @param isTips
     *            是否文本消息或小灰条
     * @return AirMessage 消息体，为 NULL 时说失败
     */
    public AirMessage MessageSend(List<AirContact> list, String text, boolean isTips, boolean allowOfflineSend)
    {
	AirMessage msg = null;
	// A null or empty list sends nothing and returns null.
	if (list != null && list.size() != 0)
	{
	    AirSession session = SessionController.SessionMatch(list);
	    msg = MessageController.MessageSend(session, text, "", isTips ? AirMessage.TYPE_CUSTOM : AirMessage.TYPE_TEXT, null, allowOfflineSend);
	}
	return msg;
    }

    /**
     * 发送一条新文本消息
     * 
     * @param roomId
     *            房间 id
     * @param text
     *            民主文本
     * @param isTips
     *            是否文本消息或小灰条
     * @return AirMessage 消息体，为 NULL 时说失败
     */
    public AirMessage MessageSend(String roomId, String text, boolean isTips, boolean allowOfflineSend)
    {
	// The room id is passed on directly, with no null check here, so any handling of a missing
	// room is left to MessageController.
	return MessageController.MessageSend(roomId, text, "", isTips ? AirMessage.TYPE_CUSTOM : AirMessage.TYPE_TEXT, allowOfflineSend);
    }

    /**
     * 发送一条房间图片消息
     * 
     * @param roomId
     *            房间 id
     * @param photo
     *            图片数据
     * @return AirMessage 消息体，为 NULL 时说失败
     */
    public AirMessage MessageImageSend(String roomId, byte[] photo, boolean allowOfflineSend)
    {
	// The room id is first resolved to its channel session, because pictures are sent only through
	// the session-based call with the photo bytes.
	AirSession session = SessionController.SessionMatchChannel(roomId);
	return MessageController.MessageSend(session, "", "", AirMessage.TYPE_PICTURE, photo, allowOfflineSend);
    }

    /**
     * 发送一条图片消息
     * 
     * @param session
     *            会话
     * @param photo
     *            图片数据
     * @return AirMessage 消息体，为 NULL 时说失败
     */
    public AirMessage MessageImageSend(AirSession session, byte[] photo, boolean allowOfflineSend)
    {
	return MessageController.MessageSend(session, "", "", AirMessage.TYPE_PICTURE, photo, allowOfflineSend);
    }

    /**
     * 发送一条新语音消息，调用之后将开始录音，要结束请调用 MessageRecordStop()
     * 
     * @param session
     *            会话
     */
    public void MessageRecordStart(AirSession session, boolean allowOfflineSend)
    {
	// Voice messages use the REC_TARGET_MESSAGE target. Recording progress is reported to
	// eventRecordStart and eventRecordStop once this object is registered as the record listener.
	ResRecordController.RecordStart(ResRecordController.REC_TARGET_MESSAGE, session, allowOfflineSend);
    }

    /**
     * 发送一条新语音消息，调用之后将开始录音，要结束请调用 MessageRecordStop()
     * 
     * @param contact
     *            会话联系人
     */
    public void MessageRecordStart(AirContact contact, boolean allowOfflineSend)
    {
	AirSession session = SessionController.SessionMatch(contact);
	ResRecordController.RecordStart(ResRecordController.REC_TARGET_MESSAGE, session, allowOfflineSend);
    }

    /**
     * 发送一条新语音消息，调用之后将开始录音，要结束请调用 MessageRecordStop()<br/>
     * 
     * @param list
     *            指定联系人列表，最少需要一个联系人<br/>
     */
    public void MessageRecordStart(List<AirContact> list, boolean allowOfflineSend)
    {
	// A null or empty list starts no recording at all, and no record event follows.
	if (list != null && list.size() != 0)
	{
	    AirSession session = SessionController.SessionMatch(list);
	    ResRecordController.RecordStart(ResRecordController.REC_TARGET_MESSAGE, session, allowOfflineSend);
	}
    }

    /**
     * 发送一条新语音消息，调用之后将开始录音，要结束请调用 MessageRecordStop()<br/>
     * 
     * @param roomId
     *            房间 id<br/>
     */
    public void MessageRecordStart(String roomId, boolean allowOfflineSend)
    {
	AirSession session = SessionController.SessionMatchChannel(roomId);
	ResRecordController.RecordStart(ResRecordController.REC_TARGET_MESSAGE, session, allowOfflineSend);
    }

    /**
     * 再次发送语音消息<br/>
     * 
     * @param session
     *            会话<br/>
     * @param code
     *            消息码<br/>
     * @param record
     *            录音资源 id<br/>
     * @param sec
     *            录音时长，单位为秒<br/>
     */
    public String MessageRecordResend(AirSession session, String code, String record, int sec, boolean allowOfflineSend)
    {
	// Returns whatever string ResRecordController.RecordResend gives for this resend.
	return ResRecordController.RecordResend(ResRecordController.REC_TARGET_MESSAGE, session, code, record, sec, allowOfflineSend);
    }

    /**
     * 再次发送语音消息<br/>
     * 
     * @param contact
     *            会话联系人<br/>
     * @param code
     *            消息码<br/>
     * @param record
     *            录音资源 id<br/>
     * @param sec
     *            录音时长，单位为秒<br/>
     */
    public String MessageRecordResend(AirContact contact, String code, String record, int sec, boolean allowOfflineSend)
    {
	AirSession session = SessionController.SessionMatch(contact);
	return ResRecordController.RecordResend(ResRecordController.REC_TARGET_MESSAGE, session, code, record, sec, allowOfflineSend);
    }

    /**
     * 再次发送语音消息<br/>
     * 
     * @param list
     *            指定联系人列表，最少需要一个联系人<br/>
     * @param code
     *            消息码<br/>
     * @param record
     *            录音资源 id<br/>
     * @param sec
     *            录音时长，单位为秒<br/>
     */
    public String MessageRecordResend(List<AirContact> list, String code, String record, int sec, boolean allowOfflineSend)
    {
	// A null or empty list resends nothing.
	if (list != null && list.size() != 0)
	{
	    AirSession session = SessionController.SessionMatch(list);
	    return ResRecordController.RecordResend(ResRecordController.REC_TARGET_MESSAGE, session, code, record, sec, allowOfflineSend);
	}
	// The empty-list case returns an empty string instead of a controller result.
	return "";
    }

    /**
     * 再次发送语音消息<br/>
     * 
     * @param roomId
     *            房间 id<br/>
     * @param code
     *            消息码<br/>
     * @param record
     *            录音资源 id<br/>
     * @param sec
     *            录音时长，单位为秒<br/>
     */
    public String MessageRecordResend(String roomId, String code, String record, int sec, boolean allowOfflineSend)
    {
	// Logs every argument before the room id is resolved, so a failed resend of a room message can
	// be traced.
	Log.i(ValreniaMessage.class, "MessageRecordResend channelId=" + roomId + " msgCode=" + code + " msgResId=" + record + " msgRecordSeconds=" + sec
		+ " allowOfflineSend=" + allowOfflineSend);
	AirSession session = SessionController.SessionMatchChannel(roomId);
	return ResRecordController.RecordResend(ResRecordController.REC_TARGET_MESSAGE, session, code, record, sec, allowOfflineSend);
    }

    /**
     * 结束录音，发送录音消息<br/>
     * 
     * @param isCancel
     *            是否取消录音<br/>
     */
    public void MessageRecordStop(boolean isCancel)
    {
	ResRecordController.RecordStop(isCancel);
    }

    /**
     * 开始播放录音消息<br/>
     * 
     * @param session
     *            会话<br/>
     * @param code
     *            消息码<br/>
     * @param record
     *            录音资源 id<br/>
     */
    public void MessageRecordPlayStart(AirSession session, String code, String record)
    {
	// The message is first marked as played in its session, and only then is playback started for
	// the same message code.
	MessageController.recordMessagePlay(session, code);
	ResRecordController.RecPlayStart(code, record);
    }

    /**
     * 开始播放录音消息<br/>
     * 
     * @param session
     *            会话<br/>
     * @param msg
     *            消息<br/>
     */
    public void MessageRecordPlayStart(AirSession session, AirMessage msg)
    {
	// Both the session and the message must be non-null; otherwise nothing is marked and nothing
	// plays.
	if (session != null && msg != null)
	{
	    MessageController.recordMessagePlay(session, msg.getMessageCode());
	    // The message's image URI is passed as the record resource id, so for voice messages that
	    // field holds the recording reference.
	    ResRecordController.RecPlayStart(msg.getMessageCode(), msg.getImageUri());
	}
    }

    /**
     * 开始播放录音消息<br/>
     * 
     * @param code
     *            消息码<br/>
     * @param record
     *            录音资源 id<br/>
     */
    public void MessageRecordPlayStart(String code, String record)
    {
	// This overload skips recordMessagePlay, so the message's state in its session is left
	// unchanged.
	ResRecordController.RecPlayStart(code, record);
    }

    /**
     * 开始播放录音消息<br/>
     * 
     * @param msg
     *            消息<br/>
     */
    public void MessageRecordPlayStart(AirMessage msg)
    {
	if (msg != null)
	    ResRecordController.RecPlayStart(msg.getMessageCode(), msg.getImageUri());
    }

    /**
     * 开始播放本地录音消息<br/>
     * 
     * @param msg
     *            消息<br/>
     * @return 如果本地录音过，播放成功
     */
    public boolean MessageRecordPlayStartLocal(AirMessage msg)
    {
	// Stays false when the message is null; otherwise it takes the controller's answer on whether
	// a local recording could be played.
	boolean isLoad = false;
	if (msg != null)
	    isLoad = ResRecordController.RecPlayStartLocal(msg.getMessageCode(), msg.getImageUri());
	return isLoad;
    }

    /**
     * 下载录音文件<br/>
     * 
     * @param msg
     *            消息<br/>
     */
    public void MessageRecordPlayDownload(AirMessage msg)
    {
	// Only downloads the recording; playback events follow through eventRecordPlayLoading and
	// eventRecordPlayLoaded.
	if (msg != null)
	    ResRecordController.RecPlayLoad(msg.getMessageCode(), msg.getImageUri());
    }

    /**
     * 停止播放录音<br/>
     */
    public void MessageRecordPlayStop()
    {
	ResRecordController.RecPlayStop();
    }

    /**
     * 删除指定消息<br/>
     * 
     * @param sessionCode
     *            会话k码<br/>
     * @param code
     *            消息码<br/>
     */
    public void MessageRemove(String sessionCode, String code)
    {
	MessageController.messageRemove(sessionCode, code);
    }

    /**
     * 删除指定消息<br/>
     * 
     * @param sessionCode
     *            会话k码<br/>
     * @param msg
     *            消息<br/>
     */
    public void MessageRemove(String sessionCode, AirMessage msg)
    {
	MessageController.messageRemove(sessionCode, msg);
    }

    /**
     * 删除指定会话的消息列表<br/>
     * 
     * @param sessionCode
     *            会话码<br/>
     */
    public void MessageRemoveAll(String sessionCode)
    {
	MessageController.messageRemoveAll(sessionCode);
    }

    /**
     * 清除指定语音文件<br/>
     * 
     * @return 是否成功<br/>
     */
    public boolean RecordFileClean(String resId)
    {
	return ResRecordController.RecFileClean(resId);
    }

    /**
     * 清除指定的多个语音文件<br/>
     * 
     * @return 是否成功<br/>
     */
    public boolean RecordFileClean(String[] resId)
    {
	return ResRecordController.RecFileClean(resId);
    }

    /**
     * 清除所有语音文件<br/>
     * 
     * @return 是否成功<br/>
     */
    public boolean RecordFileCleanAll()
    {
	return ResRecordController.RecFileCleanAll();
    }

    // ////////////////////////////////////////////////////////////////////
    // Callback message listener event
    // ////////////////////////////////////////////////////////////////////

    @Override
    public void ChannelActionMsgEvent(AirContact contact, int action)
    {
    }

    @Override
    public void IncomingMessageEvent(AirMessage message)
    {
	// isTips is read back from the message type, matching how sending maps isTips to TYPE_CUSTOM.
	if (message != null && onMessageListener != null)
	{
	    boolean isTips = message.getType() == AirMessage.TYPE_CUSTOM;
	    onMessageListener.onMessageIncomingRecv(isTips, message);
	}
    }

    @Override
    public void IncomingMessageListEvent(List<AirMessage> list)
    {
	// A null list is dropped, but an empty list is still passed on.
	if (list != null && onMessageListener != null)
	    onMessageListener.onMessageIncomingRecv(list);
    }

    @Override
    public void OutgoingMessageSentEvent(boolean isOk, AirMessage message, int errorCode)
    {
	if (message != null && onMessageListener != null)
	{
	    boolean isTips = message.getType() == AirMessage.TYPE_CUSTOM;
	    // Success is reported only when the controller says ok and the error code is 0. For
	    // example, isOk true with errorCode 5 reaches the listener as false.
	    onMessageListener.onMessageOutgoingSent(isTips, message, isOk && (errorCode == 0));
	}

    }

    @Override
    public void UploadImageEvent()
    {
    }

    @Override
    public void DownloadImageEvent()
    {
    }

    @Override
    public void MessageListMoreLoad(String sessionCode, List<AirMessage> msgList)
    {
	// The loaded list is passed on even if it is null or empty, so the app listener must handle
	// both.
	if (onMessageListListener != null)
	{
	    onMessageListListener.onMessageListLoad(sessionCode, msgList);
	}
    }

    @Override
    public void PttRecordEvent(AirSession session, AirMessage message)
    {
	// Only the message is checked. The session may arrive null, and the message code and image URI
	// are pulled out as separate arguments for the listener.
	if (message != null && onMessagePttListener != null)
	{
	    onMessagePttListener.onMessagePttRecord(session, message, message.getMessageCode(), message.getImageUri());
	}
    }

    // ////////////////////////////////////////////////////////////////////
    // Callback record listener event
    // ////////////////////////////////////////////////////////////////////

    @Override
    public void eventRecordStart()
    {
	// Record events go to the main message listener, not to the PTT listener.
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordStart();
    }

    @Override
    public void eventRecordStop(int result, String code)
    {
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordStop(result, code);
    }

    @Override
    public void eventRecordTransferred(boolean isComplete, String code, String resId)
    {
	// isComplete is dropped, so the listener cannot tell a partial transfer from a complete one.
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordTransfered(code, resId);
    }

    @Override
    public void eventRecordPlayLoading(String code, String file_uri)
    {
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordPlayLoading(code, file_uri);
    }

    @Override
    public void eventRecordPlayLoaded(boolean result, String code, String file_local_path)
    {
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordPlayLoaded(result, code, file_local_path);
    }

    @Override
    public void eventRecordPlayStart(String code, String file_local_path)
    {
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordPlayStart(code, file_local_path);
    }

    @Override
    public void eventRecordPlayStop(String code, String file_local_path)
    {
	if (onMessageListener != null)
	    onMessageListener.onMessageRecordPlayStop(code, file_local_path);
    }

}
