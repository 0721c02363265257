package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructImage;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.listener.RecordListener;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class ResRecordController {
	
	private static RecordListener recordListener = null;
	
	public final static int REC_RESULT_ERR_SMALL = -2;
	public final static int REC_RESULT_CANCEL = -3;
	public final static int REC_RESULT_ERROR = -1;
	public final static int REC_RESULT_OK = 0;
	public final static int REC_TARGET_MESSAGE = 0;
	
	/**
	 * Which kind of recording is running; the stop and transfer events act only when this is
	 * REC_TARGET_MESSAGE.
	 */
	private static int recTarget = REC_TARGET_MESSAGE;
	private static AirSession recTargetSession = null;
	private static IOoperate ioOperate = null;
	private static String ioOperatePath = null;
	/**
	 * When true, files go under ioOperatePath through the custom file calls; otherwise they go
	 * under the "record" folder.
	 */
	private static boolean ioOperatePathCustomed = false;
	
	/**
	 * Set the event callback listener interface
	 * @param listener
	 */
	public static void setRecordListener(RecordListener listener) {
		recordListener = listener;
	}
	
	/**
	 * Set the save path of the recorded file, and then all the files in the record will take this path as the root path.
	 * An empty path switches back to the default record location.
	 * @param path
	 */
	public static void setRecordPath(String path) {
		ioOperatePath = path;
		if (Utils.isEmpty(ioOperatePath))
			ioOperatePathCustomed = false;
		else
			ioOperatePathCustomed = true;
		Log.i(ResRecordController.class, "setRecordPath="+path+" ioOperatePathCustomed="+ioOperatePathCustomed);
	}
	
	/**
	 * Set the storage directory of recorded files in the underlying protocol stack
	 * @param path
	 */
	public static void setRecordRealtimePath(String path) {
		AirEngine.serviceConfigMediaRecordPath(path);
	}
	
	/**
	 * Reset the storage directory of recorded files in the underlying protocol stack to /sdcard/ValreNia/record
	 */
	public static void setRecordRealtimePath() {
		AirEngine.serviceConfigMediaRecordPath("/sdcard/ValreNia/record");
	}

	/**
	 * Setting before starting recording, and the target such a recording method and modifies the protocol stack
	 * mode stored to the local or application, is a required invocation.
	 * @param target Start recording target, REC_TARGET_MESSAGE=0 indicates recording for chat message
	 * @param targetSession Target of recording(Session)
	 * @param allowOfflineSend Whether to allow offline sending, true for allow, otherwise not allow
	 */
	public static void RecordStart(int target, AirSession targetSession, boolean allowOfflineSend) {
		recTarget = target;
		recTargetSession = targetSession;
		// Other targets set the fields but start no engine recording.
		String recCode = "";
		if (recTarget == REC_TARGET_MESSAGE) {
			recCode = MessageController.recordMessageStart(recTargetSession, allowOfflineSend);
			AirEngine.serviceRecordStart(recCode);
		}
	}

	/**
	 * Stop recording
	 * @param isCanceled
	 */
	public static void RecordStop(boolean isCanceled) {
		AirEngine.serviceRecordStop(isCanceled);
	}

	/**
	 * Callback when the recording starts, the event to modify the status of the UI
	 */
	public static void RecordStartEvent() {
		if (recordListener != null) {
			recordListener.eventRecordStart();
		}
	}

	/**
	 * Call back when stop recording, and save the information locally, the event of the UI status
	 * @param result Whether to complete the recording : REC_RESULT_OK, REC_RESULT_CANCEL, REC_RESULT_ERROR
	 * @param image Record information details
	 */
	public static void RecordStopEvent(int result, StructImage image) {
		if (recTarget == REC_TARGET_MESSAGE) {
			// Zero or above counts as a finished recording and is passed to the message as the
			// result; the negative REC_RESULT codes remove the message.
			if (result >= REC_RESULT_OK) {
				MessageController.recordMessageStop(recTargetSession, image.code, result);
			} else {
				MessageController.recordMessageRemove(recTargetSession, image.code);
			}
		}
		
		// save file
		if (image.buf != null && image.buf.length > 0) {
			boolean hasFile = false;
			if (ioOperate == null)
				ioOperate = new IOoperate();
			if (ioOperatePathCustomed)
				hasFile = ioOperate.fileExistCustom(ioOperatePath, image.code);
			else
				hasFile = ioOperate.fileExist("record", image.code);
			if (hasFile == false) {
				if (ioOperatePathCustomed)
					ioOperate.fileSaveCustom(ioOperatePath, image.code, image.buf, false);
				else
					ioOperate.fileSave("record", image.code, image.buf, false);
			}
		}
		if (recordListener != null )
			recordListener.eventRecordStop(result, image.code);
	}

	/**
	 * Gets the recorded resource ID after the callback completes the transfer, and renames the recorded file
	 * @param isOk
	 * @param image
	 */
	public static void RecordTransferredEvent(boolean isOk, StructImage image) {
		if (recTarget == REC_TARGET_MESSAGE) {
			MessageController.recordMessageSend(isOk, recTargetSession, image.code, image.resId);
			// The local file is renamed from code to resource id only on success, and that is
			// where play lookups find it.
			if (isOk) {
				if( ioOperate == null )
					ioOperate = new IOoperate();
				if (ioOperatePathCustomed)
					ioOperate.fileRenameCustom(ioOperatePath, image.code, image.resId);
				else
					ioOperate.fileRename("record", image.code, image.resId);
			}
		}
		if (recordListener != null)
			recordListener.eventRecordTransferred(isOk, image.code, image.resId);
	}

	/**
	 * Resend a previous record, set the target of such records to be sent and modify the way the protocol stack is stored to the local
	 * @param target Start recording target, REC_TARGET_MESSAGE=0 indicates recording for chat message
	 * @param targetSession Target of recording(Session)
	 * @param msg Resend record message
	 * @param allowOfflineSend Allow offline sending, true for allow, otherwise not allow
	 * @return The code of the new message, or an empty string if nothing was sent
	 */
	public static String RecordResend(int target, AirSession targetSession, AirMessage msg, boolean allowOfflineSend) {
		return RecordResend(target, targetSession, msg.getMessageCode(), msg.getImageUri(), msg.getImageLength(), allowOfflineSend);
	}

	/**
	 * Resend a previous record, set the target of such records to be sent and modify the way the protocol stack is stored to the local
	 * @param target Start recording target, REC_TARGET_MESSAGE=0 indicates recording for chat message
	 * @param targetSession Target of recording(Session)
	 * @param msgCode
	 * @param msgResId
	 * @param msgRecordSeconds
	 * @param allowOfflineSend Allow offline sending, true for allow, otherwise not allow
	 * @return The code of the new message, or an empty string if nothing was sent
	 */
	public static String RecordResend(int target, AirSession targetSession, String msgCode, String msgResId, int msgRecordSeconds, boolean allowOfflineSend) {
		String msg_code = "";
		// An empty code or resource id means nothing is sent, and an empty string is returned.
		if( Utils.isEmpty(msgCode) || Utils.isEmpty(msgResId) )
			return "";
		
		if( ioOperate == null )
			ioOperate = new IOoperate();
		byte[] amr = null;
		if (ioOperatePathCustomed)
			amr = ioOperate.fileReadCustom(ioOperatePath, msgResId);
		else
			amr = ioOperate.fileRead("record", msgResId);
		// Without a local file under the resource id, nothing is resent and an empty string is
		// returned.
		if( amr != null && amr.length > 0) {
			recTarget = target;
			recTargetSession = targetSession;
			msg_code = MessageController.recordMessageStart(recTargetSession, allowOfflineSend);
			MessageController.recordMessageStop(recTargetSession, msg_code, msgRecordSeconds);
			// Equal code and resource id means the earlier message never finished uploading: the
			// data is copied under the new code and uploaded again. Otherwise the known resource
			// id is bound to the new message with no upload.
			if( msgCode.equals(msgResId)) {
				// copy file
				if (ioOperatePathCustomed)
					ioOperate.fileSaveCustom(ioOperatePath, msg_code, amr, false);
				else
					ioOperate.fileSave("record", msg_code, amr, false);
				AirEngine.serviceRecordStartLocal(msg_code, amr, amr.length);
			} else {
				// update record from sid to code;
				MessageController.recordMessageSend(true, recTargetSession, msg_code, msgResId);
			}
		}
		return msg_code;
	}

	/**
	 * Start playing, note: If there already, run, start the new will coverage before the broadcast process
	 * @param code Message's unique ID
	 * @param resId Resource id
	 * @return true for loading, otherwise not
	 */
	public static boolean RecPlayStart(String code, String resId) {
		boolean isLoading = false;
		if( ioOperate == null )
			ioOperate = new IOoperate();
		Log.i(ResRecordController.class, "RecPlayStart LocalPath="+(ioOperatePathCustomed ? ioOperatePath : "record")+" ioOperatePathCustomed="+ioOperatePathCustomed);
		byte[] amr = null;
		Log.i(ResRecordController.class, "RecPlayStart resId="+resId);
		if (ioOperatePathCustomed)
			amr = ioOperate.fileReadCustom(ioOperatePath, resId);
		else
			amr = ioOperate.fileRead("record", resId);
		if( amr == null ) {
			Log.i(ResRecordController.class, "RecPlayStart: No local record! load from net!");
			AirEngine.serviceRecordPlayStart(code, resId);
			isLoading = true;
		} else {
			Log.i(ResRecordController.class, "RecPlayStart: Local record found!");
			AirEngine.serviceRecordPlayStartLocal(code, resId, amr, amr.length);
			isLoading = false;
		}
		return isLoading;
	}

	/**
	 * Start playing local, note: If there already, run, start the new will coverage before the broadcast process
	 * @param code Message's unique ID
	 * @param resId Resource id
	 * @return true if a local record was found and started, otherwise false
	 */
	public static boolean RecPlayStartLocal(String code, String resId){
		boolean hasFile = false;
		if( ioOperate == null )
			ioOperate = new IOoperate();
		byte[] amr = null;
		if (ioOperatePathCustomed)
			amr = ioOperate.fileReadCustom(ioOperatePath, resId);
		else
			amr = ioOperate.fileRead("record", resId);
		if( amr != null) {
			AirEngine.serviceRecordPlayStartLocal(code, resId, amr, amr.length);
			hasFile = true;
		}
		return hasFile;
	}

	/**
	 * Load audio content
	 * @param code Message's unique ID
	 * @param resId Resource id
	 */
	public static void RecPlayLoad(String code, String resId) {
		if (ioOperatePathCustomed) {
			if( ioOperate == null )
				ioOperate = new IOoperate();
			// With a custom path, nothing loads unless that folder exists.
			if (ioOperate.isFolderExists(ioOperatePath))
				AirEngine.serviceRecordPlayLoad(code, resId);
		} else {
			AirEngine.serviceRecordPlayLoad(code, resId);
		}
	}

	/**
	 * Stop playing the audio content
	 */
	public static void RecPlayStop() {
		AirEngine.serviceRecordPlayStop();
	}

	/**
	 * Loading the Record, Update UI Status
	 * @param image
	 */
	public static void RecPlayLoadingEvent(StructImage image) {
		if (recordListener != null) {
			recordListener.eventRecordPlayLoading(image.code, image.resId);
		}
	}

	/**
	 * The recording finished loading, save, update UI state
	 * @param isOk
	 * @param image
	 */
	public static void RecPlayLoadedEvent(boolean isOk, StructImage image) {
		if( ioOperate == null )
			ioOperate = new IOoperate();
		// Saved under the resource id, the same name the play calls read from; an existing file is
		// kept.
		if( isOk && image.buf != null && image.buf.length > 0) {
			// save file
			boolean hasFile = false;
			if (ioOperatePathCustomed)
				hasFile = ioOperate.fileExistCustom(ioOperatePath, image.resId);
			else
				hasFile = ioOperate.fileExist("record", image.resId);
			if( hasFile == false) {
				if (ioOperatePathCustomed)
					ioOperate.fileSaveCustom(ioOperatePath, image.resId, image.buf, false);
				else
					ioOperate.fileSave("record", image.resId, image.buf, false);
			}
		}
		if (recordListener != null )
			recordListener.eventRecordPlayLoaded(isOk, image.code, image.resId);
	}

	/**
	 * Start playing and update the UI status
	 * @param image
	 */
	public static void RecPlayStartEvent(StructImage image) {
		Log.i(ResRecordController.class, "[ResRecordController] RecPlayStartEvent=" + image.code);
		if (recordListener != null )
			recordListener.eventRecordPlayStart(image.code, image.resId);
	}

	/**
	 * Stop playing, update UI status
	 * @param image
	 */
	public static void RecPlayStopEvent(StructImage image) {
		Log.i(ResRecordController.class, "[ResRecordController] RecPlayStopEvent=" + image.code);
		if (recordListener != null )
			recordListener.eventRecordPlayStop(image.code, image.resId);
	}

	/**
	 * Clean up the recorded file corresponding to the Resource ID
	 * @param resId Resource id
	 * @return true for Complete cleanup
	 */
	public static boolean RecFileClean(String resId) {
		
		boolean isComplete = true;
		if( ioOperate == null )
			ioOperate = new IOoperate();
		String path = ioOperatePathCustomed ? ioOperatePath : "record";
		boolean hasFile = false;
		if (ioOperatePathCustomed)
			hasFile = ioOperate.fileExistCustom(ioOperatePath, resId);
		else
			hasFile = ioOperate.fileExist("record", resId);
		if( hasFile ) {
			// The custom path may lack a trailing separator; for example, "dir" and "a1" give
			// "dir/a1".
			if (!path.endsWith("/")) // make sure the directory ends with a separator
				path+="/";
			ioOperate.deleteFile(path + resId);
		}
		return isComplete;
	}

	/**
	 * Clean the recorded file
	 * @param resId Resource id
	 * @return true for cleanup, other conditions do not clean up and return directly to false
	 */
	public static boolean RecFileClean(String[] resId) {
		
		boolean isComplete = false;
		if( resId != null ) {
			for( int i = 0; i < resId.length; i++)
				RecFileClean(resId[i]);
			isComplete = true;
		}
		
		return isComplete;
	}

	/**
	 * Cleanup all files in the recording directory
	 * @return
	 */
	public static boolean RecFileCleanAll() {
		
		boolean isComplete = true;
		if( ioOperate == null )
			ioOperate = new IOoperate();
		
		String path = ioOperatePathCustomed ? ioOperatePath : "record";
		ArrayList<File> files = ioOperate.getFiles(path);
		if( files == null || files.size() <=0 )
			return isComplete;
		
		for( int i = 0 ; i < files.size(); i++) {
            File file = files.get(i);
            // Each file name is taken as a resource id and deleted through the single-file clean.
            RecFileClean(file.getName());
        }
		
		return isComplete;
	}

	/**
	 * record RTP package callback
	 * @param image
	 */
	public static void RecRtpDataEvent(StructImage image) {
		Log.i(ResRecordController.class, "[REAL-REC] ipocid="+image.owner_ipocid+" sindex="+image.id+" resId="+image.resId+" time="+image.size);
		MessageController.recordPttMessage(image.owner_ipocid, image.id, image.resId, image.size);
	}
}
