/*
 * Routes message and push-to-talk recording events from the ValreniaMessage singleton to one
 * replaceable screen listener. The first getInstance call builds the object, and its constructor
 * registers it in both listener slots of ValreniaMessage. Screens then call setOnMessageListener
 * to become the receiver. Each callback is forwarded unchanged to whichever listener is set at
 * that moment.
 */
package com.valrenia.transaction;

import com.valrenia.listener.OnMmiMessageListener;
import com.valrenia.sdk.OnMessageListener;
import com.valrenia.sdk.OnMessagePttListener;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

/**
 * Holds the message listener slots of ValreniaMessage for the whole app and passes every
 * callback on to the screen that is listening now; with none set they are dropped.
 */
public class AirMessageTransaction implements OnMessageListener, OnMessagePttListener {

	/**
	 * Created on the first getInstance call; nothing here ever resets it.
	 */
	private static AirMessageTransaction mInstance = null;
	/**
	 * The single current receiver; setting a new one replaces the old, and null stops forwarding.
	 */
	private OnMmiMessageListener onMmiMessageListener = null;

	private AirMessageTransaction() {
		// Both slots are claimed only when the first getInstance call constructs the object, so
		// events raised before that never reach this class.
		ValreniaMessage.getInstance().setOnMessageListener(this);
		ValreniaMessage.getInstance().setOnMessagePttListener(this);
	}

	public static AirMessageTransaction getInstance() {
		if (mInstance == null)
			mInstance = new AirMessageTransaction();
		return mInstance;
	}

	public void setOnMessageListener(OnMmiMessageListener l) {
		onMmiMessageListener = l;
	}

	@Override
	public void onMessageIncomingRecv(List<AirMessage> message) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageIncomingRecv(message);
	}

	@Override
	public void onMessageIncomingRecv(boolean isCustom, AirMessage message) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageIncomingRecv(isCustom, message);
	}

	@Override
	public void onMessageOutgoingSent(boolean isCustom, AirMessage message, boolean isSent) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageOutgoingSent(isCustom, message, isSent);
	}

	@Override
	public void onMessageRecordStart() {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordStart();
	}

	@Override
	public void onMessageRecordTransfered(String msgId, String filePath) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordTransfered(msgId, filePath);
	}

	@Override
	public void onMessageRecordStop(int wavLength, String msgId) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordStop(wavLength, msgId);
	}

	@Override
	public void onMessageRecordPlayStart(String msgId, String filePath) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordPlayStart(msgId, filePath);
	}

	@Override
	public void onMessageRecordPlayLoaded(boolean isOk, String msgId, String filePath) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordPlayLoaded(isOk, msgId, filePath);
	}

	@Override
	public void onMessageRecordPlayStop(String msgId, String filePath) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordPlayStop(msgId, filePath);
	}

	@Override
	public void onMessageRecordPlayLoading(String msgId, String filePath) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordPlayLoading(msgId, filePath);
	}

	/**
	 * The PTT record event arrives through OnMessagePttListener but goes out as onMessageRecordPtt
	 * on the screen listener, with the same four arguments in the same order.
	 */
	@Override
	public void onMessagePttRecord(AirSession session, AirMessage message, String msgCode, String resId) {
		if (onMmiMessageListener != null)
			onMmiMessageListener.onMessageRecordPtt(session, message, msgCode, resId);
	}
}
