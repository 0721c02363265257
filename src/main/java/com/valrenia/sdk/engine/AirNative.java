/*
 * Declares the Java side of the engine's native interface. Each method is a static native call
 * backed by the "valrenia" library, which the static initializer loads. All but six are protected,
 * so only code in com.valrenia.sdk.engine or subclasses can call them; the six audio and recording
 * data methods are public. Data crosses the boundary as plain values, strings, arrays and the
 * Struct objects of this package. Most requests return an int result or a string, and many return
 * nothing.
 */
package com.valrenia.sdk.engine;

/**
 * Engine JNI接口
 */
public class AirNative {

	static {
		// Runs once when the class is first used, so every native method below needs the
		// "valrenia" library on the load path or the first call fails with UnsatisfiedLinkError.
		System.loadLibrary("valrenia");
	}

	/**
	 * Takes no input and returns an int read from the engine.
	 */
	protected static native int serviceState();
		
	/**
	 * Host, port and device id are passed as values, so changing the caller's variables later does
	 * not affect what was sent.
	 */
	protected static native void serviceConfig(String centerIp, int centerPort, String deviceId);
	
	protected static native void serviceConfigMediaRecordPath(String path);
	
	protected static native void serviceConfigMediaNatLargeEnable();
	
	/**
	 * Login mode and trace mode are raw ints with no range check on the Java side.
	 */
	protected static native void serviceLoginType(int type);
	
	protected static native void serviceTraceMode(int mode);
	
	/**
	 * Sends one trace line with a category, text and int level.
	 */
	protected static native void serviceMmiTrace(String cate, String text, int level);
	
	/**
	 * These two getters take no input and return strings built by the engine.
	 */
	protected static native String serviceDmWebUrl();
	
	protected static native String serviceSmsCenter();

	/**
	 * The background login takes the same account and password pair as the normal login.
	 */
	protected static native void serviceLogin(String account, String password);

	protected static native void serviceLoginBackground(String account,String password);

	protected static native void serviceLogout(int logout_status);

	/**
	 * The gift calls all return an int; the record queries take a category with begin and count
	 * ints.
	 */
	protected static native int serviceGiftListGet();

	protected static native int serviceGiftListCount();
	
	protected static native int serviceGiftListRecordRecv(int category, int begin, int count);

	protected static native int serviceGiftListRecordSent(int category, int begin, int count);
	
	protected static native int serviceGiftListTopUser(String ipocid, int giftId, int topNum);
	
	/**
	 * toAll is an int flag rather than a boolean, and roomId and content travel with the gift.
	 */
	protected static native int serviceGiftSend(String ipocid, int giftId, int giftCount, String roomId, String content, int toAll);
	
	protected static native int serviceGiftSendTry(String ipocid, String name, int giftId);
	
	/**
	 * The game calls return nothing, so any result has to reach Java by some route other than a
	 * return value.
	 */
	protected static native void serviceGameLaunch(int which, String rommid, int level);
	protected static native void serviceGameJoin(String rommid);
	protected static native void serviceGameResult();
	protected static native void serviceGameReportPro(String rommid, int pro);

	/**
	 * Takes no input and returns a string from the engine.
	 */
	protected static native String servicePasswordMD5();
	
	/**
	 * The recipients go as a StructUser array, offline is an int flag, and the engine returns a
	 * string.
	 */
	protected static native String serviceMessageSend(int type, String sessionCode, StructUser[] users, String content, String resourceId, int offline);

	/**
	 * Has the same shape as serviceMessageSend but carries raw image bytes in place of a resource
	 * id.
	 */
	protected static native String serviceMessageSendWithImage(int type, String sessionCode, StructUser[] users, String message, byte[] image,
			int offline);
	
	protected static native void serviceMessageSendDialogExecute(String messageCode, String text, String resourceId);
	
	/**
	 * Opens a dialog whose message code is later passed to the execute and close calls.
	 */
	protected static native String serviceMessageSendDialogOpen(int type, String sessionCode, StructUser[] users, int offline);
	
	/**
	 * Returns a string id generated by the engine, with no input.
	 */
	protected static native String serviceMessageIdGenerate();
	
	protected static native void serviceMessageSendDialogClose(String messageCode);
	
	protected static native void serviceMessageGet();
	
	protected static native void serviceMyNews(int begin, int count);
	
	protected static native void serviceNoticeGet();
	
	protected static native void serviceNetworkOpen();
	
	protected static native void serviceNetworkClose();

	protected static native int serviceChannelOnline();

	protected static native int serviceChannelNoticeGet(String rommid);

	protected static native int serviceChannelNoticePut(String rommid, String content);

	/**
	 * Manager actions address a session by sessionIndex; shutup, point and kick also name the user
	 * by ipocid and name.
	 */
	protected static native void serviceChannelManagerShutup(int sessionIndex, String ipocid, String name);
	
	protected static native void serviceChannelManagerPoint(int sessionIndex, String ipocid, String name);
	
	protected static native void serviceChannelManagerKick(int sessionIndex, String ipocid, String name);
	
	protected static native void serviceChannelManagerInsert(int sessionIndex);
	
	protected static native void serviceChannelManagerGrab(int sessionIndex);
	
	/**
	 * hungVoice and hungMessage are separate int flags, so each can be set on its own.
	 */
	protected static native void serviceChannelHung(int sessionIndex, int hungVoice, int hungMessage);
	
	/**
	 * Settings are addressed by room id string rather than by session index, unlike the manager
	 * actions above.
	 */
	protected static native void serviceChannelSettingSet(String roomid, int noSpeak, int noMessage, int noGame);
	
	protected static native void serviceChannelCleanRwl(int sessionIndex);
	
	/**
	 * The users to remove travel as a StructUser array with the session index.
	 */
	protected static native void serviceChannelDelRwl(int sessionIndex, StructUser[] users);
	
	protected static native void serviceChannelMembersGet(String rommid, int begin);
	
	protected static native int serviceChannelMemberExit(String rommid);
	
	protected static native int serviceChannelMemberConfrim(int confirm, String ipocid, String rommid, String reason);
	
	protected static native int serviceChannelMembersOnlineGet(String rommid);
	
	protected static native int serviceChannelMemberApply(String rommid, String content);
	
	/**
	 * Search takes a keyword, begin and count ints, and a sphinx int flag.
	 */
	protected static native int serviceChannelSearch(String keyword, int begin, int count, int sphinx);
	
	protected static native int serviceChannelMemberModify(int optionType, String ipocid, String roomId);
	
	protected static native int serviceChannelSubscript(String rommid, int flag);
	
	protected static native int serviceChannelListGet(int version);
	
	protected static native void serviceChannelGiftRankList(String rommid);
	
	protected static native void serviceChannelGiftRoseGet();
	
	protected static native void serviceChannelMessageSend(int sessionIndex, int type, String msg);
	
	/**
	 * Create, member add, member remove and update pass a StructChannelMemberInfo object; delete
	 * and settings lookup need only the room id.
	 */
	protected static native int serviceChannelPrivateCreate(StructChannelMemberInfo info, String subject);
	
	protected static native int serviceChannelPrivateDelete(String roomId);
	
	protected static native int serviceChannelPrivateMemberAdd(StructChannelMemberInfo info);
	
	protected static native int serviceChannelPrivateMemberDel(StructChannelMemberInfo info);
	
	protected static native int serviceChannelPrivateSettingGet(String roomId);
	
	protected static native int serviceChannelPrivateUpdate(StructChannelMemberInfo info);
	
	/**
	 * sessionIds is an int array handed over together with the channel id.
	 */
	protected static native void serviceSessionEnterChat(int[] sessionIds, String channelId);
	
	protected static native void serviceSessionExitChat(String channelId);

	
	/**
	 * The native side writes the new id into id[0].
	 */
	protected static native int    serviceImageDownload(int[] id, String resId);
	
	/**
	 * Uses the same int[] id holder as serviceImageDownload, and takes either a file path or an
	 * image buffer plus thumbType.
	 */
	protected static native int    serviceImageUpload(int[] id, String message, String filePath, byte[] image, int thumbType);
	
	protected static native void   serviceImageTerminate();
	
	/**
	 * Registration, temp-code and account-recovery calls each return an int; both registration
	 * paths pass marketCode.
	 */
	protected static native int serviceUserInfoRegisterByPhoneNumber(String phoneNum, String name, String tempCode, String password, String marketCode);

	protected static native int serviceUserInfoRegisterBusinessAccount(String groupId, String groupCode, String password, String name, String marketCode);

	protected static native int serviceUserInfoGenerateTempCodeByPhoneNumber(String num);
	
	protected static native int serviceUserInfoSetAutoAttachRoom(String rommid);
	
	protected static native int serviceUserInfoGetIpocid(String account, String password);
	
	protected static native int serviceUserInfoAccountCheck(String imsi, String imei);
	
	protected static native int serviceUserInfoGetbackAccountByPhoneNumber(String ipocid, String phoneNum, String tempCode, String newPassword);

	protected static native int serviceUserInfoGenerateTempCodeByEmail(String email);

	protected static native int serviceUserInfoBindPhoneNumTempCode(String phoneNum);

	protected static native int serviceUserInfoBindEmailTempCode(String email, String tempCode);

	protected static native int serviceUserInfoSetReferer(String ref);
	
	protected static native int serviceUserInfoSetting(int mode, int status);

	protected static native int serviceUserInfoGet(String ipocid, String cookie);

	/**
	 * Update and register pass a whole StructUser rather than separate fields.
	 */
	protected static native int serviceUserInfoUpdate(StructUser us);
	protected static native int serviceUserInfoUpdatePhoneNum(String phoneNum, String tempCode, String password);
	protected static native int serviceUserInfoRegister(StructUser us, String marketCode);
	protected static native int serviceUserInfoUnregister(String ipocid, String password);
	protected static native int serviceUserInfoAccountMatch(String userKey, String userName, String teamId);

	protected static native int serviceUserInfoSetPassword(String ipocid, String oldPw, String newPw);

	protected static native int serviceUserInfoTagsTrade(int categoryId);

	protected static native int serviceUserInfoTagsHobby(int categoryId);

	protected static native int serviceUserInfoTagsUniversitySearch(String keyword, int tagsSearchBegin, int tagsSearchCount);

	/**
	 * Recorder data passes len by value next to the byte buffer.
	 */
	public static native void serviceAudioRecorderData(byte[] buf, int len);
	public static native void serviceAudioVoipRecorderData(byte[] buf, int len);

	/**
	 * The player variants take len as an int array, so the native side can write a length back
	 * into len[0]; the recorder variants cannot.
	 */
	public static native void serviceAudioPlayerData(byte[] buf, int[] len);
	
	public static native void serviceAudioVoipPlayerData(byte[] buf, int[] len);

	/**
	 * Recording capture and playback follow the same split: a by-value length for data going in,
	 * an array length for data read out.
	 */
	public static native void serviceRecRecordData(byte[] buf, int len);
	public static native void serviceRecPlayData(byte[] buf, int[] len);

	
	/**
	 * Talk request and release act on an int id, and release also takes a mode.
	 */
	protected static native void serviceMediaTalkRequest(int id);
	protected static native void serviceMediaTalkRelease(int id, int mode);
	
	/**
	 * Uploads carry the file bytes together with an explicit fileSize.
	 */
	protected static native void serviceResourceUpload(int type, byte[] fileData, int fileSize, String content);
	protected static native void serviceResourceRemove(int type, String resId);
	protected static native void serviceRecordStart(String code);
	/**
	 * The Local variants pass an in-memory byte buffer and its size in addition to the code.
	 */
	protected static native void serviceRecordStartLocal(String code, byte[] data, int size);
	protected static native void serviceRecordStop(int cancel);
	
	protected static native void serviceRecordPlayStart(String code, String resId);
	protected static native void serviceRecordPlayStartLocal(String code, String resId, byte[] data, int size);
	protected static native void serviceRecordPlayStop();
	protected static native void serviceRecordPlayLoad(String code, String resId);
	protected static native void serviceResourceListGet(int type);
	protected static native void serviceResourceHitTop(int type, int hitType, int sex);
	protected static native void serviceResourceHitMine(int type, String resId, int hit);
	protected static native void serviceResourcePhotoGet(String code, String photoId, int size);
	protected static native void serviceResourcePhotoChange(String fileId);
	protected static native void serviceResourcePhotoGetTerminate();
	protected static native void serviceResourceNoteComment(int type, String resId, String text);
	protected static native void serviceResourceNoteScore(int type, String resId, String score, String content);
	protected static native void serviceResourceNotesGet(int type, String resId, int begin, int count);
	protected static native void serviceResourceNoteReply(int type, String resId, String id, String text);
	protected static native void serviceResourceNoteRemove(int type, String resId, String id, String replyId);
	/**
	 * Extends the upload shape with a location type and coordinates given as strings.
	 */
	protected static native void serviceResourceReport(int type, byte[] fileData, int fileSize, String content, int locationType, String locationX, String locationY);
	
	/**
	 * Latitude and longitude travel as strings, so their text format is set by the caller.
	 */
	protected static native int serviceLocationReport(String ipocid, String latitude, String longitude, int locationType);
	protected static native void serviceContactSearchLocation(int sex, String locationX, String locationY, int begin, int count, int isFirst);
	/**
	 * Kept users and deleted users are sent as two separate arrays.
	 */
	protected static native int serviceContactSync(StructUser[] users, StructUser[] deleteUsers);
	protected static native void serviceContactInfoMTerminate();
	protected static native int serviceContactInfoM(StructUser[] users);
	protected static native int serviceContactSearch(String keyword, int begin, int count, int isFirst);
	protected static native int serviceContactInfo(String ipocid, String version);
	protected static native int serviceContactGet(int query);
	protected static native int serviceContactFollowRoom(String rommid);
	protected static native int serviceContactStatusGet(String ipocid);
	protected static native int serviceContactPhotoidGet(String ipocid);
	protected static native int serviceContactRemark(String ipocid, String content);
	protected static native int serviceContactAdd(String ipocid, String name, String photoid);
	protected static native int serviceContactDel(String ipocid, String name);
	protected static native void serviceContactPreferSet(String preferNodes);
	protected static native int serviceContactPreferTreeGet();
	
	/**
	 * dialogIds is an int array passed with the channel, the users and an ipocidType int.
	 */
	protected static native int serviceDialogCall(int[] dialogIds, String channelId, StructUser[] users, int ipocidType);
	/**
	 * The remaining dialog calls address one dialog by its int id.
	 */
	protected static native int serviceDialogCallInvite(int dialogId, StructUser[] users, int ipocidType);
	protected static native int serviceDialogBye(int dialogId);
	protected static native int serviceDialogAcceptCall(int dialogId);
	protected static native int serviceDialogRejectCall(int dialogId);
	protected static native int serviceDialogBusyCall(int dialogId);
	protected static native void serviceDialogAnswerMode(int mode);	
	protected static native int serviceDialogMemberUpdate(String roomId, StructUser[] users);
	protected static native void serviceDialogMemberGet(String roomId);	
	protected static native void serviceSystemReport(String sContent);

	/**
	 * New and update pass a whole StructActivity, whose groups and contacts arrays travel with it.
	 */
	protected static native int serviceActivityNew(StructActivity activity);

	protected static native int serviceActivityUpdate(StructActivity activity);

	protected static native int serviceActivityDetail(String actId);

	/**
	 * version is a string here, while serviceChannelListGet takes it as an int.
	 */
	protected static native int serviceActivityList(int mode, int begin, int count, String version);

	protected static native int serviceActivityConfirm(int result, String actId, String content);

	protected static native int serviceActivityHistoryRecordGet(int mode, int begin, int count, String actId);

	protected static native int serviceActivityDel(String actId, int mode);
	
	/**
	 * size should match the number of entries in categories.
	 */
	protected static native void serviceWeiboSend(int[] categories, int size, String text, int resType, String resId, byte[] image, int imageLen);

	protected static native void serviceWeiboBindInfo(int category);

	protected static native void serviceWeiboBindConfirm(int category, String token, String tokenSecret);

    /**
     * Integral and version checks return nothing, while coin charge and coin send return an int.
     */
    protected static native void serviceUserIntegral(String ipocid);

    protected static native void serviceVersionCheck(String ipocid, String platform, String type, String version);

    protected static native int serviceCoinCharge(String cardNo, String cardPassword, String cardType, int amount);

    protected static native int serviceCoinSend(String password, String target, String message, int amount);

    protected static native void serviceOMReport(int type, String ipocid, String resId, String content);
}
