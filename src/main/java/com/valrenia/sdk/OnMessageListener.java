/*
 * Callbacks for incoming and sent messages, in batch and custom variants, and for voice messages.
 * Recording reports start, transfer and stop with its length. Playback reports start, loading,
 * loaded and stop. Each of these is keyed by message id and file path.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirMessage;

import java.util.List;

public interface OnMessageListener
{
	public void onMessageIncomingRecv(List<AirMessage> message);
    public void onMessageIncomingRecv(boolean isCustom, AirMessage message);
    public void onMessageOutgoingSent(boolean isCustom, AirMessage message, boolean isSent);
    public void onMessageRecordStart();
    public void onMessageRecordTransfered(String msgId, String filePath);
    public void onMessageRecordStop(int wavLength, String msgId);
    public void onMessageRecordPlayStart(String msgId, String filePath);
    public void onMessageRecordPlayLoaded(boolean isOk, String msgId, String filePath);
    public void onMessageRecordPlayStop(String msgId, String filePath);
    public void onMessageRecordPlayLoading(String msgId, String filePath);
}
