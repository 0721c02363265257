/*
 * Bridges application code and AirNative in both directions through static members alone.
 * Outbound, each service* method reshapes its Java arguments (string id arrays into StructUser
 * arrays, booleans into 1 or 0, an AirContact into a StructUser) and calls the matching AirNative
 * method, sometimes returning its int or an index written into a one-element array. Inbound,
 * SendMessage takes an event id, an int and an object: four audio ids are handled at once on the
 * calling thread, and every other id is queued on one shared static Handler. That Handler's
 * handleMessage switches on the id and calls the matching controller, usually turning arg1 into a
 * success flag by comparing it with EVENT_PARAM_SUCCEED. Because the Handler is built during class
 * initialization, the thread that first calls a static method here decides which Looper all queued
 * events run on.
 */
package com.valrenia.sdk.engine;

import android.os.Handler;
import android.os.Message;

import com.valrenia.sdk.audio.StreamData;
import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.controller.AudioRtpController;
import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.controller.CoinController;
import com.valrenia.sdk.controller.ContactController;
import com.valrenia.sdk.controller.GameController;
import com.valrenia.sdk.controller.GiftController;
import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.MyNewsController;
import com.valrenia.sdk.controller.ResPhotoController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.controller.WeiboController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirResPhoto;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so no AirEngine instance is ever needed and the outbound calls and
 * inbound dispatch share no instance state. The int constants are compile-time constants, so code
 * that reads them gets the values inline; reading a constant does not initialize the class and
 * does not create the Handler.
 */
public class AirEngine {

	// Event id base
	public static final int EVENT_BASE = 0;

	// Highest event id
	public static final int EVENT_MAX = 168;

	// Event result params
	public static final int EVENT_PARAM_FAILED = -1;
	/**
	 * Dispatch compares arg1 only against this value: 0 becomes true, and EVENT_PARAM_FAILED or
	 * any other nonzero code becomes false. Cases that pass arg1 unchanged leave the controller to
	 * read the raw code itself.
	 */
	public static final int EVENT_PARAM_SUCCEED = 0;

	// IPOC Version check
	public static final int EVENT_VERSION_CHECK = 0;

	// PCM data lengths
	public static final int PCM_DATA_RECV_LEN = 3200;
	public static final int PCM_DATA_SEND_LEN = 320;

	// IPOC Token reset
	public static final int EVENT_USER_TOKEN_SET = 11;
	
	// IPOC Registor
	public static final int EVENT_USER_REGISTER = 12;
	
	// IPOC Un-Registor
	public static final int EVENT_USER_UNREGISTER = 13;
	
	// IPOC Login
	public static final int EVENT_LOGIN = 1;
	
	// IPOC Logout
	public static final int EVENT_LOGOUT = 2;
	
	// IPOC Heartbeat exception
	public static final int EVENT_HEARTBEAT_EXCEPTION = 3;
	
	// Background
	public static final int EVENT_BACKGROUND = 81;
	
	// Outgoing session processing
	public static final int EVENT_SESSION_OUTGOING_DOING = 4;
	
	// Incoming session alert
	public static final int EVENT_SESSION_INCOMING_ALERT = 5;
	
	// Session established
	public static final int EVENT_SESSION_ESTABLISH = 6;
	
	// Session release
	public static final int EVENT_SESSION_RELEASE = 7;
	
	// Session instant message received
	public static final int EVENT_SESSION_MESSAGE_RECV = 8;
	
	// Session instant message send
	public static final int EVENT_SESSION_MESSAGE_SENT = 9;
	
	// Session offline instant message received
	public static final int EVENT_SESSION_MESSAGE_OFFLINE = 10;
	
	// IPOC Information update
	public static final int EVENT_USER_INFO_UPDATE = 16;
	
	// IPOC Information setting
	public static final int EVENT_USER_SETTING = 14;
	
	// IPOC Information receive
	public static final int EVENT_USER_INFO_GET = 15;
	
	// IPOC ID obtain
	public static final int EVENT_USER_IPOCID_GET = 17;
	
	// IPOC Registor by phone number
	public static final int EVENT_USER_REGISTER_BY_PHONENUMBER = 18;

	// IPOC Find back account by phone number
	public static final int EVENT_USER_GETBACKACCOUNT_BY_PHONENUMBER = 19;
	
	// IPOC find back temp code get
	public static final int EVENT_USER_TEMPCODE_GET = 20;
	
	// Account check
	public static final int EVENT_USER_ACCOUNT_CHECK = 21;
	
	// Password set by temp code
	public static final int EVENT_USER_SET_PASSWORD = 22;

	// Bind phone number temp code get
	public static final int EVENT_USER_BIND_PHONE_CODE_GET = 23;
	
	// Bind email temp code get
	public static final int EVENT_USER_BIND_EMAIL_CODE_GET = 24;
	
	// Update phone number
	public static final int EVENT_USER_UPDATE_PHONENUM = 25;
	
	// Info tags hobby get
	public static final int EVENT_USER_INFO_TAGS_HOBBY = 26;
	
	// Info tags trade
	public static final int EVENT_USER_INFO_TAGS_TRADE = 27;

    // Info tags university
    public static final int EVENT_USER_INFO_TAGS_UNIVERSITY = 28;

	// IPOC Get user integral
	public static final int EVENT_USER_INTEGRAL = 29;
	
	// IPOC Set referer
	public static final int EVENT_USER_SET_REFERER = 30;
	
	// IPOC Set user attach channel
	public static final int EVENT_USER_CHANNEL_ATTACH_SET = 31;
	
	// IPOC Get contact list
	public static final int EVENT_CONTACT_LIST = 32;
	
	// IPOC Get contact info
	public static final int EVENT_CONTACT_INFO = 33;
	
	// IPOC Relation inform
	public static final int EVENT_CONTACT_RELATION_INFORM = 34;

    // IPOC add contact
    public static final int EVENT_CONTACT_ADD = 35;

    // IPOC delete contact
    public static final int EVENT_CONTACT_DEL = 36;

    // IPOC Contact search
    public static final int EVENT_CONTACT_SEARCH = 37;

    // IPOC Contact Sync
    public static final int EVENT_CONTACT_SYNC = 38;

    // IPOC Contact to Sync
    public static final int EVENT_CONTACT_NOTIFY_TO_SYNC = 39;

    // IPOC Contact synced
    public static final int EVENT_CONTACT_NOTIFY_SYNCED_CONTACT = 40;

    // IPOC Contact Remark
    public static final int EVENT_CONTACT_REMARK = 41;

    //IPOC Contact preference tree
    public static final int EVENT_CONTACT_PREFER_TREE = 42;

    //IPOC Contact preference Set
    public static final int EVENT_CONTACT_PREFER_SET = 43;

    //IPOC Contact photo id get
    public static final int EVENT_CONTACT_PHOTOID_GET = 44;

    //IPOC Contact search location
    public static final int EVENT_CONTACT_SEARCH_LOCATION = 45;

    // IPOC Contact report
    public static final int EVENT_CONTACT_REPORT = 46;

    // IPOC Contact get Online Status
    public static final int EVENT_CONTACT_GET_ONLINE_STATUS = 47;

    // IPOC Contact follow channel
    public static final int EVENT_CONTACT_FOLLOW_CHANNEL = 48;
	
	// Media connection idle event
	public static final int EVENT_MEDIA_STATE_IDLE = 49;
	
	// Media connection talk event
	public static final int EVENT_MEDIA_STATE_TALK = 50;
	
	// Media connection talk reset event
	public static final int EVENT_MEDIA_STATE_TALK_RESET = 51;
	
	// Media connection talk deny event
	public static final int EVENT_MEDIA_STATE_TALK_DENY = 52;
	
	// Media connection listen event
	public static final int EVENT_MEDIA_STATE_LISTEN = 53;
	
	// Media connection channel enter
	public static final int EVENT_MEDIA_CHANNEL_CONNECT = 54;

	// Media connection channel exit
	public static final int EVENT_MEDIA_CHANNEL_DISCONNECT = 55;
	
	// Media connection queue event
	public static final int EVENT_MEDIA_CHANNEL_QUEUE = 56;
	
	// Media connection in queue confirm request
	public static final int EVENT_MEDIA_CHANNEL_INQUEUE_CONFIRM = 57;
	
	// Media connection out queue confirm request
	public static final int EVENT_MEDIA_CHANNEL_OUTQUEUE_CONFIRM = 58;
	
	// Media connection text message received event
	public static final int EVENT_MEDIA_CHANNEL_MSG_RECV = 59;
	
	// Media connection kick user event
	public static final int EVENT_MEDIA_CHANNEL_KICKUSER = 60;
	
	// Media connection forbidden event
	public static final int EVENT_MEDIA_CHANNEL_FORBIDDEN = 61;
	
	// Media connection channel shutup event
	public static final int EVENT_MEDIA_CHANNEL_SHUTUP = 62;

	// Media connection channel speak tip event
	public static final int EVENT_MEDIA_CHANNEL_SPEAK_TIP = 63;

    // Media connection audio exception event
    public static final int EVENT_AUDIO_EXCEPTION = 64;

    // Media audio player start event
    public static final int EVENT_AUDIO_PLAYER_START = 65;

    // Media audio player stop event
    public static final int EVENT_AUDIO_PLAYER_STOP = 66;

    // Media audio recorder start event
    public static final int EVENT_AUDIO_RECORDER_START = 67;

    // Media audio recorder stop event
    public static final int EVENT_AUDIO_RECORDER_STOP = 68;

    // Media audio voip start event
    public static final int EVENT_AUDIO_VOIP_START = 69;

    // Media audio voip stop event
    public static final int EVENT_AUDIO_VOIP_STOP = 70;

	// Record start
	public static final int EVENT_REC_RECORD_START = 71;
	
	// Record stop
	public static final int EVENT_REC_RECORD_STOP = 72;
	
	// Record file transfered
	public static final int EVENT_REC_RECORD_TRANSFERRED = 73;
	
	// Player file loading
	public static final int EVENT_REC_PLAY_LOADING = 74;
	
	// Player file loaded
	public static final int EVENT_REC_PLAY_LOADED = 75;
	
	// Player start
	public static final int EVENT_REC_PLAY_START = 76;
	
	// Player stop
	public static final int EVENT_REC_PLAY_STOP = 77;
	
	// Notice list get
	public static final int EVENT_MY_NOTICE_LIST = 78;
	
	// My news get
	public static final int EVENT_MY_NEWS = 79;
	
	// My news notify
	public static final int EVENT_MY_NEWS_NOTIFY = 80;
	
	// Channel list get
	public static final int EVENT_CHANNEL_LIST_GET = 82;
	
	// Channel tree
	public static final int EVENT_CHANNEL_TREE = 83;
	
	// Channel group tree
	public static final int EVENT_CHANNEL_GROUPTREE = 84;
	
	// Channel online count
	public static final int EVENT_CHANNEL_ONLINE = 85;
	
	// Channel member info
	public static final int EVENT_CHANNEL_MEMBER = 86;
	
	// Channel member list
	public static final int EVENT_CHANNEL_MEMBER_lIST = 87;
	
	// Channel add user
	public static final int EVENT_CHANNEL_ADD_USER = 88;
	
	// Channel del user
	public static final int EVENT_CHANNEL_DEL_USER = 89;
	
	// Channel room search
	public static final int EVENT_CHANNEL_SEARCH = 90;
	
	// Channel subscript
	public static final int EVENT_CHANNEL_SUBSCRIPT = 91;
	
	// Channel member apply
	public static final int EVENT_CHANNEL_MEMBER_APPLY = 92;
	
	// Channel member confrim
	public static final int EVENT_CHANNEL_MEMBER_CONFRIM = 93;
	
	// Channel member exit
	public static final int EVENT_CHANNEL_MEMBER_EXIT = 94;
	
	// Channel member modify
	public static final int EVENT_CHANNEL_MEMBER_MODIFY = 95;

	// Channel recommendation get
	public static final int EVENT_CHANNEL_RECOMMEND_GET = 96;
	
	// Channel recommendation allow
	public static final int EVENT_CHANNEL_RECOMMEND_ALLOW = 97;
	
	// Channel notice get
	public static final int EVENT_CHANNEL_NOTICE_GET = 98;
	
	// Channel notice put
	public static final int EVENT_CHANNEL_NOTICE_PUT = 99;
	
	// Channel private create
	public static final int EVENT_CHANNEL_PRIVATE_CREATE = 100;
	
	// Channel private update
	public static final int EVENT_CHANNEL_PRIVATE_UPDATE = 101;
	
	// Channel private delete
	public static final int EVENT_CHANNEL_PRIVATE_DELETE = 102;
	
	// Channel private member add
	public static final int EVENT_CHANNEL_PRIVATE_MEMBER_ADD = 103;
	
	// Channel private member del
	public static final int EVENT_CHANNEL_PRIVATE_MEMBER_DEL = 104;
	
	// Channel private setting
	public static final int EVENT_CHANNEL_PRIVATE_SETTING = 105;

	// Channel private setting set
	public static final int EVENT_CHANNEL_SETTING_SET = 106;

	// Channel black notify
	public static final int EVENT_CHANNEL_BLACK_NOTIFY = 107;
	
	// Channel Session call
	public static final int EVENT_CHANNEL_SESSION_CALL = 108;
	
	// Channel Session in out
	public static final int EVENT_CHANNEL_SESSION_IN_OUT = 109;

	// Channel Session msg
	public static final int EVENT_CHANNEL_SESSION_MSG = 110;

	// Channel gift from channel
	public static final int EVENT_GIFT_FROM_CHANNEL = 111;
	
	// Gift send
	public static final int EVENT_GIFT_SEND = 112;
	
	// Gift send try
	public static final int EVENT_GIFT_SEND_TRY = 113;
	
	// Gift list Top User
	public static final int EVENT_GIFT_LIST_TOP_USER = 114;
	
	// Gift list count
	public static final int EVENT_GIFT_LIST_COUNT = 115;
	
	// Gift list record receive
	public static final int EVENT_GIFT_LIST_RECORD_RECV = 116;

	// Gift list record sent
	public static final int EVENT_GIFT_LIST_RECORD_SENT = 117;
	
	// Gift list get
	public static final int EVENT_GIFT_LIST_GET = 118;

	// Gift rank list
	public static final int EVENT_GIFT_RANK_LIST = 119;
	
	// Resource image download
	public static final int EVENT_RESOURCE_IMAGE_DOWNLOAD = 120;

	// Resource image upload
	public static final int EVENT_RESOURCE_IMAGE_UPLOAD = 121;
	
	// Resource data get
	public static final int EVENT_RESOURCE_GET = 122;
	
	// Resource upload
	public static final int EVENT_RESOURCE_UPLOADED = 123;

    // Resource remove
    public static final int EVENT_RESOURCE_REMOVED = 124;

    // Resource photo changed
    public static final int EVENT_RESOURCE_PHOTO_CHANGED = 125;

    // Resource list get
    public static final int EVENT_RESOURCE_LIST_GET = 126;

    // Resource list hit top
    public static final int EVENT_RESOURCE_LIST_HIT_TOP = 127;

    // Resource list hit mine
    public static final int EVENT_RESOURCE_LIST_HIT_MINE = 128;

    // Resource notes get
    public static final int EVENT_RESOURCE_COMMENTS_GET = 129;

    // Resource note remove
    public static final int EVENT_RESOURCE_COMMENT_REMOVE = 130;

    // Resource note score
    public static final int EVENT_RESOURCE_COMMENT_SCORE = 131;

    // Resource note submit
    public static final int EVENT_RESOURCE_COMMENT_SUBMIT = 132;

    // Resource note reply
    public static final int EVENT_RESOURCE_COMMENT_REPLY = 133;

	// Weibo bind info get
	public static final int EVENT_WEIBO_BIND_INFO = 134;
	
	// Weibo bind confirm
	public static final int EVENT_WEIBO_BIND_CONFIRM = 135;
	
	// Weibo status sent
	public static final int EVENT_WEIBO_SENT = 136;
	
	// Coin charge
	public static final int EVENT_COIN_CHARGE = 137;
	
	// Coin send
	public static final int EVENT_COIN_SEND = 138;
	
	// Act new
	public static final int EVENT_ACT_NEW = 139;
	
	// Act update
	public static final int EVENT_ACT_UPDATE = 140;
	
	// Act delete
	public static final int EVENT_ACT_DEL = 141;
	
	// Act confirm
	public static final int EVENT_ACT_CONFIRM = 142;
	
	// Act detail
	public static final int EVENT_ACT_DETAIL = 143;
	
	// Act list query
	public static final int EVENT_ACT_LIST_QUERY = 144;
	
	// Act record history
	public static final int EVENT_ACT_RECORD_HISTORY = 145;
	
	// Act changed
	public static final int EVENT_ACT_CHANGED = 146;

    // Game launch
    public static final int EVENT_GAME_LAUNCH = 147;

    // Game launch down
    public static final int EVENT_GAME_LAUNCH_NOTIFY = 148;

    // Game room join
    public static final int EVENT_GAME_JOIN = 149;

    // Game room join down
    public static final int EVENT_GAME_JOIN_NOTIFY = 150;

    // Game result
    public static final int EVENT_GAME_RESULT = 151;

    // Game g_start
    public static final int EVENT_GAME_G_START = 152;

    // Game g_pro
    public static final int EVENT_GAME_G_PRO = 153;

    // Game g_stop
    public static final int EVENT_GAME_G_STOP = 154;

	// Location report
	public static final int EVENT_LOCATION_REPORT = 155;

	// Dialog member update
    public static final int EVENT_DIALOG_MEMBER_UPDATE = 156;

    // Dialog member get
    public static final int EVENT_DIALOG_MEMBER_GET = 157;

    // Dialog member update notify
    public static final int EVENT_DIALOG_MEMBER_UPDATE_NOTIFY = 158;

	// Dialog presence
    public static final int EVENT_DIALOG_PRESENCE = 159;

	// Contact presence
    public static final int EVENT_PRESENCE = 160;

    // Resource image upload progress
    public static final int EVENT_RESOURCE_IMAGE_UPLOAD_PROGRESS = 161;

    // Resource reported
    public static final int EVENT_RESOURCE_REPORTED = 162;

    // Account match
    public static final int EVENT_USER_ACCOUNT_MATCH = 163;
	
	// Push custom
	public static final int EVENT_PUSH_CUSTOM = 164;
	
	// Push offline
	public static final int EVENT_PUSH_CUSTOM_OFFLINE = 165;
	
	// Push channel private create
	public static final int EVENT_PUSH_CHANNEL_PRIVATE_CREATE = 166;
	
	// Push channel private delete
	public static final int EVENT_PUSH_CHANNEL_PRIVATE_DELETE = 167;
	
	/**
	 * Queued like the other non-audio ids, this event reaches ResRecordController.RecRtpDataEvent
	 * with its object cast to StructImage; an object of another type throws ClassCastException,
	 * which handleMessage catches and logs before dropping the event.
	 */
	public static final int EVENT_REC_RTP_DATA = 168;
	
	/**
	 * Routed in the MMI block of handleMessage to SessionController.eventAudioException, which
	 * takes no arguments, so both arg1 and obj of this event are ignored.
	 */
	public static final int EVENT_MMI_AUDIO_EXCEPTION = 170;

	/**
	 * Only arg1 is used for this event: handleMessage hands it to
	 * StreamData.computeWaveVolumeListener, and obj is never read.
	 */
	public static final int EVENT_MMI_AUDIO_WAVE = 171;
	
	/**
	 * Handled in the MMI block with its object cast to AirResPhoto and arg1 turned into a success
	 * flag; unlike the resource events it has no null check and no type switch, so a null obj
	 * reaches ResPhotoController as null.
	 */
	public static final int EVENT_MMI_PHOTO_UPLOAD = 172;

	/**
	 * Carries a List in obj; handleMessage casts it to the raw List type and passes it, with arg1
	 * turned into a success flag, to MyNewsController.MyMmiNewsGetEvent, so the element type is
	 * not checked at the cast.
	 */
	public static final int EVENT_MMI_MY_NEWS = 173;

	/**
	 * Carries a list in obj that is cast to the raw ArrayList type, so any other List
	 * implementation fails the cast and is logged instead of delivered; arg1 is ignored for this
	 * event.
	 */
	public static final int EVENT_MMI_CONTACT_GET = 174;
	
	public static final int EVENT_MMI_SHOW_USERINFO = 175;

    /**
     * The one event that reads arg2: handleMessage passes arg1, arg2 and the List in obj to
     * MessageController.messageListMoreLoadEvent, so it has to be queued through the four-argument
     * SendMessage; the three-argument form leaves arg2 at the Message default of 0.
     */
    public static final int EVENT_MMI_MSG_LIST_LOAD = 176;
	
	// Res types
	public final static int SERVICE_RESOURCE_TYPE_PHOTO = 1;
	/**
	 * Resource events in handleMessage switch on the type field of their object against these
	 * three values; only the photo value leads to a ResPhotoController call, while the audio and
	 * video values and any unlisted value end the case with no call.
	 */
	public final static int SERVICE_RESOURCE_TYPE_AUDIO = 2;
	public final static int SERVICE_RESOURCE_TYPE_VEDIO = 3;
	
	public static final int debug = 178;
	
	/**
	 * Forwards the mode to AirNative unchanged; no range is checked on this side.
	 */
	public static void serviceTraceMode(int mode) {
        AirNative.serviceTraceMode(mode);
    }
	
	/**
	 * The appended newline makes each trace entry end its own line even when the caller's text
	 * does not; a null log does not throw here, because string concatenation turns it into the
	 * text null followed by the newline.
	 */
	public static void serviceMmiTrace(String tag, String log, int prio) {
        AirNative.serviceMmiTrace(tag, log + "\n", prio);
    }
	
	// Air Service API
    public static void serviceConfig(String centerIp, int centerPort, String deviceId) {
    	// Starts the audio side through AudioRtpController before handing the center address, port
    	// and device id to AirNative, so the audio controller has been started by the time
    	// configuration is sent. If this is the first use of the class, it also triggers class
    	// initialization and so creates the dispatch Handler on the calling thread.
    	AudioRtpController.AudioRun();
        AirNative.serviceConfig(centerIp, centerPort, deviceId);
    }
    
    /**
     * The path goes through unchanged, with no null or empty check on this side.
     */
    public static void serviceConfigMediaRecordPath(String path) {
        AirNative.serviceConfigMediaRecordPath(path);
    }
    
    public static void serviceConfigMediaNatLargeEnable() {
    	AirNative.serviceConfigMediaNatLargeEnable();
    }

    /**
     * Reduces the int state from AirNative to a flag: only the value 1 gives true, so 0, a
     * negative code or any other value reads as false.
     */
    public static boolean serviceState() {
    	return AirNative.serviceState() == 1;
    }
    
    /**
     * Opening and closing the network are separate pass-through calls with no Java-side flag, so
     * calling either one twice reaches AirNative twice.
     */
    public static void serviceNetworkOpen() {
        AirNative.serviceNetworkOpen();
    }
    
    public static void serviceNetworkClose() {
        AirNative.serviceNetworkClose();
    }

	/**
	 * The Java name differs from AirNative.serviceVersionCheck; the four strings are forwarded in
	 * the same order without any checks.
	 */
	public static void serviceVersion(String ipocid, String phone_platform, String phone_type, String current_version) {
		AirNative.serviceVersionCheck(ipocid, phone_platform, phone_type, current_version);
	}
    
    /**
     * Like the two getters below, returns whatever string AirNative gives, with no caching or
     * default value on the Java side.
     */
    public static String serviceSmsCenter() {
    	return AirNative.serviceSmsCenter();
    }
    
    public static String servicePasswordMD5() {
    	return AirNative.servicePasswordMD5();
    }
    
    public static String serviceDmWebUrl() {
    	return AirNative.serviceDmWebUrl();
    }
    
    /**
     * The login type is forwarded as a raw int, with no range check on this side.
     */
    public static void serviceLoginType(int type) {
    	AirNative.serviceLoginType(type);
    }
    
    /**
     * Takes the same arguments as serviceLogin but goes to a separate AirNative entry; neither
     * variant keeps the credentials in a Java field.
     */
    public static void serviceLoginBackground(String userId, String userPwd) {
    	AirNative.serviceLoginBackground(userId, userPwd);
    }
    
    /**
     * Returns nothing, so no outcome is visible at this call; the EVENT_LOGIN case in
     * handleMessage is where a raw arg1 code and a StructUserMark reach
     * AccountController.loginEvent.
     */
    public static void serviceLogin(String userId, String userPwd) {
        AirNative.serviceLogin(userId, userPwd);
    }
    
    /**
     * true becomes 1 and false becomes 0: serviceLogout(true) calls AirNative.serviceLogout(1),
     * and serviceLogout(false) calls it with 0.
     */
    public static void serviceLogout(boolean toKeepBackground) {
    	AirNative.serviceLogout(toKeepBackground ? 1 : 0);
    }
    
    /**
     * The JSON text is passed on as an opaque string; it is neither parsed nor validated here.
     */
    public static void serviceSystemReport(String json) {
    	AirNative.serviceSystemReport(json);
    }
    
    public static String serviceMessageIdGenerate() {
    	return AirNative.serviceMessageIdGenerate();
    }
    
	/**
	 * Builds the recipient array AirNative takes from plain ids. For ipocids {"a","b"} two
	 * StructUser objects are sent; for null or a zero-length array, users stays null, so AirNative
	 * receives null rather than an empty array. The offline flag is sent as 1 or 0, and the string
	 * AirNative returns is handed back as is.
	 */
	public static String serviceMessageSend(int type, String session_code, String[] ipocids, String contentText, String contentRes, boolean offline) {
		StructUser users[] = null;
		if (ipocids != null && ipocids.length > 0) {
			users = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				// Each StructUser is a fresh object with only ipocid set; its name, photo and
				// other fields keep their defaults.
				users[i] = new StructUser();
				users[i].ipocid = ipocids[i];
			}
		}
		return AirNative.serviceMessageSend(type, session_code, users, contentText, contentRes, offline ? 1 : 0);
	}

	/**
	 * Converts recipients by the same null-or-empty rule as serviceMessageSend, but the resource
	 * travels as a byte buffer instead of a string and with no separate length argument.
	 */
	public static String serviceMessageSendWithImage(int type, String session_code, String[] ipocids, String contentText, byte[] contentResBuf, boolean offline) {
		StructUser users[] = null;
		if (ipocids != null && ipocids.length > 0) {
			users = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				users[i] = new StructUser();
				users[i].ipocid = ipocids[i];
			}
		}
		return AirNative.serviceMessageSendWithImage(type, session_code, users, contentText, contentResBuf, offline ? 1 : 0);
	}
	
	/**
	 * Recipients follow the same null-or-empty rule as serviceMessageSend, but no text or resource
	 * is sent; the Execute and Close methods below take content and a message code string
	 * separately.
	 */
	public static String serviceMessageSendDialogOpen(int type, String session_code, String[] ipocids, boolean offline) {
		StructUser users[] = null;
		if (ipocids != null && ipocids.length > 0) {
			users = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				users[i] = new StructUser();
				users[i].ipocid = ipocids[i];
			}
		}
		return AirNative.serviceMessageSendDialogOpen(type, session_code, users, offline ? 1 : 0);
	}
	
    /**
     * Content text and resource go to AirNative under the given message code; no Java-side state
     * ties that code to an earlier open call, so the caller has to keep it between the open,
     * execute and close steps.
     */
    public static void serviceMessageSendDialogExecute(String messageCode, String contentText,  String contentRes) {
    	AirNative.serviceMessageSendDialogExecute(messageCode, contentText, contentRes);
    }
    
    public static void serviceMessageSendDialogClose(String messageCode) {
    	AirNative.serviceMessageSendDialogClose(messageCode);
    }
    
    /**
     * Session answer mode maps onto the AirNative dialog answer-mode call; throughout this group,
     * the session-named Java methods forward to dialog-named AirNative methods.
     */
    public static void serviceSessionAnswerMode(int mode) {
        AirNative.serviceDialogAnswerMode(mode);
    }

	/**
	 * Returns the session index AirNative writes into id[0]; the one-element array acts as an
	 * out-parameter, and if the call leaves it untouched the method returns 0, the Java default
	 * for a new int array. Recipients follow the null-or-empty rule of serviceMessageSend.
	 */
	public static int serviceSessionCall(String sessionCode, String[] ipocids, int cls) {
        int[] id = new int[1];
		StructUser users[] = null;
		if (ipocids != null && ipocids.length > 0) {
			users = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				users[i] = new StructUser();
				users[i].ipocid = ipocids[i];
			}
		}
        AirNative.serviceDialogCall(id, sessionCode, users, cls);
		return id[0];
	}
	
	public static void serviceSessionCallInvite(int sessionIndex, String[] ipocids, int cls) {
        // Unlike serviceSessionCall, ipocids has to be non-null here: the array is sized from
        // ipocids.length without a check, so null throws NullPointerException, while a zero-length
        // array sends an empty StructUser array instead of null.
        StructUser users[] = new StructUser[ipocids.length];
        for (int i = 0; i < ipocids.length; i++) {
            users[i] = new StructUser();
            users[i].ipocid = ipocids[i];
        }
        AirNative.serviceDialogCallInvite(sessionIndex, users, cls);
    }

    public static void serviceSessionMemberUpdate(String sessionCode, String[] ipocids) {
        // Same construction as serviceSessionCallInvite, so a null ipocids throws and an empty one
        // sends a zero-length array; the session is named by its code instead of an index.
        StructUser users[] = new StructUser[ipocids.length];
        for (int i = 0; i < ipocids.length; i++) {
            users[i] = new StructUser();
            users[i].ipocid = ipocids[i];
        }
        AirNative.serviceDialogMemberUpdate(sessionCode, users);
    }

    public static void serviceSessionMemberGet(String sessionCode) {
        AirNative.serviceDialogMemberGet(sessionCode);
    }
	
    /**
     * Accept, reject, busy and leave all take the session index and return the int from AirNative
     * unchanged; leave is forwarded to serviceDialogBye.
     */
    public static int serviceSessionAcceptCall(int sessionIndex) {
        return AirNative.serviceDialogAcceptCall(sessionIndex); 
    }
    
    public static int serviceSessionRejectCall(int sessionIndex) {
        return AirNative.serviceDialogRejectCall(sessionIndex); 
    }
    
    public static int serviceSessionBusyCall(int sessionIndex) {
        return AirNative.serviceDialogBusyCall(sessionIndex); 
    }
    
    public static int serviceSessionLeaveCall(int sessionIndex) {
        return AirNative.serviceDialogBye(sessionIndex); 
    }
	
    /**
     * Like serviceSessionCall, returns the value written into a one-element out-array, or 0 if
     * AirNative writes nothing into it.
     */
    public static int serviceSessionEnterChat(String channelId) {
        int[] id = new int[1];
        AirNative.serviceSessionEnterChat(id, channelId);
		return id[0];
    }
    
    public static void serviceSessionExitChat(String channelId) {
        AirNative.serviceSessionExitChat(channelId);
    }
    
    public static void serviceChannelOnline() {
        AirNative.serviceChannelOnline();
    }
    
    public static void serviceChannelMembersOnlineGet(String room_id) {
    	AirNative.serviceChannelMembersOnlineGet(room_id);
    }
    
    /**
     * The Java method name is singular while the AirNative call is serviceChannelMembersGet;
     * roomId and version are forwarded unchanged.
     */
    public static void serviceChannelMemberGet(String roomId, int version) {
        AirNative.serviceChannelMembersGet(roomId, version);
    }
    
    public static void serviceMediaTalkRequest(int sessionIndex) {
    	// The log line names the method only; the session index is not included in it.
    	Log.i(AirEngine.class, "serviceMediaTalkRequest sessionid \n");
        AirNative.serviceMediaTalkRequest(sessionIndex);
    }
    
    /**
     * session must not be null because isQueueing is read from it. The release type is 1 while the
     * session is queueing and 0 otherwise.
     */
    public static void serviceMediaTalkRelease(int sessionIndex, AirSession session) {
    	Log.i(AirEngine.class, "serviceMediaTalkRelease");
    	int type = 0;
    	if (session.isQueueing()) {
    		type = 1;
    	} else {
    		type = 0;
    	}
        AirNative.serviceMediaTalkRelease(sessionIndex, type);
    }
    
    /**
     * Recording by code and recording from a local AMR buffer are separate entry points; the local
     * form below passes the caller's amrLen instead of amr.length.
     */
    public static void serviceRecordStart(String code) {
        AirNative.serviceRecordStart(code);
    }
    
    public static void serviceRecordStartLocal(String code, byte[] amr, int amrLen) {
        AirNative.serviceRecordStartLocal(code, amr, amrLen);
    }
    
    /**
     * isCancel is sent as 1 or 0: serviceRecordStop(true) calls AirNative.serviceRecordStop(1).
     */
    public static void serviceRecordStop(boolean isCancel) {
        AirNative.serviceRecordStop(isCancel ? 1 : 0);
    }
    
    public static void serviceRecordPlayStart(String code, String resId) {
        AirNative.serviceRecordPlayStart(code, resId);
    }
    
    /**
     * Takes the same code and resource id as serviceRecordPlayStart, plus an AMR buffer whose
     * length is given by the caller rather than taken from the array.
     */
    public static void serviceRecordPlayStartLocal(String code, String resId, byte[] amr, int amrLen) {
        AirNative.serviceRecordPlayStartLocal(code, resId, amr, amrLen);
    }

    public static void serviceRecordPlayLoad(String code, String resId) {
        AirNative.serviceRecordPlayLoad(code, resId);
    }
    
    public static void serviceRecordPlayStop() {
        AirNative.serviceRecordPlayStop();
    }
    
    /**
     * len is passed as an int array, so any value AirNative writes into it is visible to the
     * caller after the call, unlike the plain int len of serviceAudioRecorderData.
     */
    public static void serviceAudioPlayerData(byte[] data, int[] len) {
    	AirNative.serviceAudioPlayerData(data, len);
    }
    
    public static void serviceAudioRecorderData(byte[] data, int len) {
    	AirNative.serviceAudioRecorderData(data, len);
    }
    
    /**
     * Copies only the registration fields of the contact into a new StructUser: imsi, user,
     * password, display name and phone number; ipocid, email, photo and the other profile fields
     * stay at their defaults. user has to be non-null, since its getters are called without a
     * check.
     */
    public static int serviceUserInfoRegister(AirContact user, String marketCode) {
        StructUser u = new StructUser();
        u.imsi = user.getImsi();
        u.user = user.getUser();
        u.password = user.getPwd();
        u.name = user.getDisplayName();
        u.iphonenumber = user.getiPhoneNumber();
        return AirNative.serviceUserInfoRegister(u, marketCode);
    }
    
    public static int serviceUserInfoUnregister(String ipocid, String password) {
        return AirNative.serviceUserInfoUnregister(ipocid, password);
    }
    
    public static int serviceUserInfoGet() {
        return AirNative.serviceUserInfoGet("", "");
    }
    
    public static int serviceUserInfoSetting(int settingType, int setting) {
        return AirNative.serviceUserInfoSetting(settingType, setting);
    }
    
    /**
     * Copies the full editable profile, including ipocid, but not the imsi that
     * serviceUserInfoRegister sends; getJob feeds the trade field. A null user throws
     * NullPointerException at the first getter.
     */
    public static int serviceUserInfoUpdate(AirContact user) {
        StructUser u = new StructUser();
        u.ipocid = user.getIpocId();
        u.user = user.getUser();
        u.password = user.getPwd();
        u.name = user.getDisplayName();
        u.iphonenumber = user.getiPhoneNumber();
        u.iemail = user.getiEmail();
        u.imsn = user.getiMsn();
        u.iqq = user.getiQq();
        u.photo = user.getPhoto();
        u.photoId = user.getPhotoId();
        u.tag = user.getTag();
        u.birthday = user.getBirthday();
        u.sex = user.getSex();
        u.referrer = user.getReferrer();
        u.address = user.getAddress();
        u.hobby =user.getHobby();
        u.trade = user.getJob();
        u.university = user.getUniversity();
        u.corporation = user.getCorporation();
        return AirNative.serviceUserInfoUpdate(u);
    }
    
    public static int serviceUserInfoGetIpocid(String username, String password) {
        return AirNative.serviceUserInfoGetIpocid(username, password);
    }
    
    public static void serviceUserIntegral(String ipocid) {
    	AirNative.serviceUserIntegral(ipocid);
    }
    
    public static void serviceUserInfoSetAutoAttachRoom(String Croomid) {
        AirNative.serviceUserInfoSetAutoAttachRoom(Croomid);
    }
    
    public static int serviceGiftListGet() {
        return AirNative.serviceGiftListGet();
    }
    
    /**
     * toall is an int, not a boolean, so the exact value sent is the caller's choice.
     */
    public static int serviceGiftSend(String ipocid, int giftid, int count, String roomid, String content, int toall) {
        return AirNative.serviceGiftSend(ipocid, giftid, count, roomid, content, toall);
    }
    
    public static int serviceGiftSendTry(String toid, String toname, int giftid) {
        return AirNative.serviceGiftSendTry(toid, toname, giftid);
    }
    
    public static int serviceGiftListTopUser(String ipocid, int giftid, int topNum) {
        return AirNative.serviceGiftListTopUser(ipocid, giftid, topNum);
    }
    
    public static int serviceGiftListCount() {
        return AirNative.serviceGiftListCount();
    }
    
    /**
     * numBegin and numOffset are forwarded as a paging window with no bounds check, here and in
     * the sent-records query below.
     */
    public static int serviceGiftListRecordRecv(int giftid, int numBegin, int numOffset) {
        return AirNative.serviceGiftListRecordRecv(giftid, numBegin, numOffset);
    }
    
    public static int serviceGiftListRecordSent(int giftid, int numBegin, int numOffset) {
        return AirNative.serviceGiftListRecordSent(giftid, numBegin, numOffset);
    }
    
    public static void serviceChannelCleanRwl(int sessionIndex) {
    	AirNative.serviceChannelCleanRwl(sessionIndex);
    }
    
    public static void serviceChannelDelRwl(int sessionIndex, String[] ipocid) {
    	// Each id becomes a StructUser with only ipocid set; ipocid has to be non-null, and an
    	// empty array sends an empty StructUser array.
    	StructUser[] users = new StructUser[ipocid.length];
    	for (int i = 0; i < ipocid.length; i++) {
    		StructUser user = new StructUser();
    		user.ipocid = ipocid[i];
    		users[i] = user;
    	}
    	AirNative.serviceChannelDelRwl(sessionIndex, users);
    }
    
    public static int serviceUserInfoAccountCheck(String imsi, String imei) {
        return AirNative.serviceUserInfoAccountCheck(imsi, imei);
    }
    
    public static int serviceUserInfoAccountMatch(String userKey, String userName, String teamId) {
        return AirNative.serviceUserInfoAccountMatch(userKey, userName, teamId);
    }
    
    public static int serviceUserInfoRegisterByPhoneNumber(String phonenumber, String displayname, String tempcode, String password,
                                                           String marketcode) {
        return AirNative.serviceUserInfoRegisterByPhoneNumber(phonenumber, displayname, tempcode, password,
                marketcode);
    }
    
    public static int serviceUserInfoRegisterBusinessAccount(String groupID, String groupCode, String password, String displayname, String marketcode) {
        return AirNative.serviceUserInfoRegisterBusinessAccount(groupID, groupCode, password, displayname, marketcode);
    }
    
    public static int serviceUserInfoGetbackAccountByPhoneNumber(String ipocid, String phonenumber, String tempcode, String password_new) {
        return AirNative.serviceUserInfoGetbackAccountByPhoneNumber(ipocid, phonenumber, tempcode, password_new);
    }
    
    public static int serviceUserInfoGenerateTempCodeByPhoneNumber(String phonenumber) {
        return AirNative.serviceUserInfoGenerateTempCodeByPhoneNumber(phonenumber);
    }
    
    public static int serviceUserInfoGenerateTempCodeByEmail(String email) {
        return AirNative.serviceUserInfoGenerateTempCodeByEmail(email);
    }
    
    public static int serviceUserInfoBindPhoneNumTempCode(String phoneNum) {
        return AirNative.serviceUserInfoBindPhoneNumTempCode(phoneNum);
    }
    
    public static int serviceUserInfoBindEmailTempCode(String email, String tempcode) {
        return AirNative.serviceUserInfoBindEmailTempCode(email, tempcode);
    }
    
    public static int serviceUserInfoSetPassword(String ipocid, String password, String password_new) {
        return AirNative.serviceUserInfoSetPassword(ipocid, password, password_new);
    }
    
    public static int serviceUserInfoSetReferer(String refererId) {
        return AirNative.serviceUserInfoSetReferer(refererId);
    }
    
    public static int serviceUserInfoUpdatePhoneNum(String phoneNum, String tempCode, String password) {
        return AirNative.serviceUserInfoUpdatePhoneNum(phoneNum, tempCode, password);
    }
    
    public static int serviceUserInfoTagsHobby(int version) {
        return AirNative.serviceUserInfoTagsHobby(version);
    }

    public static int serviceUserInfoTagsTrade(int version) {
        return AirNative.serviceUserInfoTagsTrade(version);
    }

    public static int serviceUserInfoTagsUniversitySearch(String keyword, int numBegin, int numMax) {
        return AirNative.serviceUserInfoTagsUniversitySearch(keyword, numBegin, numMax);
    }
    
    public static void serviceOMReport(int reportType, String reportUsrId, String reportResId, String reportContent) {
        AirNative.serviceOMReport(reportType, reportUsrId, reportResId, reportContent);
    }
    
    public static int serviceContactGet(int relation) {
        return AirNative.serviceContactGet(relation);
    }
    
    public static int serviceContactPhotoidGet(String ipocid) {
        return AirNative.serviceContactPhotoidGet(ipocid);
    }
    
    public static int serviceContactPreferTreeGet() {
        return AirNative.serviceContactPreferTreeGet();
    }
    
    public static int serviceContactInfo(String contact_ipocid, String version) {
    	// A null or empty version is replaced before the call: serviceContactInfo(id, null) and
    	// serviceContactInfo(id, "") both send "0", while "5" is sent as "5". contact_ipocid
    	// itself is not checked.
    	String ver = "0";
    	if (version != null && version.length() != 0)
    		ver = version;
        return AirNative.serviceContactInfo(contact_ipocid, ver);
    }
    
    /**
     * Takes StructUser objects directly, so unlike the methods that accept ipocid arrays, the
     * caller builds and fills each entry.
     */
    public static int serviceContactInfoM(StructUser[] contacts) {
        return AirNative.serviceContactInfoM(contacts);
    }
    
    public static void serviceContactInfoMTerminate() {
    	AirNative.serviceContactInfoMTerminate();
    }
    
    public static int serviceContactAdd(String contact_ipocid, String contact_name, String contact_photoid) {
        return AirNative.serviceContactAdd(contact_ipocid, contact_name, contact_photoid);
    }
    
    public static int serviceContactDel(String contact_ipocid, String contact_name) {
        return AirNative.serviceContactDel(contact_ipocid, contact_name);
    }
    
    /**
     * isFirst is an int flag, and iBeginNum and iExpetedNum are forwarded as a paging window
     * without checks.
     */
    public static int serviceContactSearch(String keyword, int iBeginNum, int iExpetedNum, int isFirst) {
        return AirNative.serviceContactSearch(keyword, iBeginNum, iExpetedNum, isFirst);
    }
    
	/**
	 * Coordinates travel as strings; sex and the paging values are forwarded as ints.
	 */
	public static void serviceContactSearchLocation(int sex, String locationX, String locationY, int beginNum, int expectedNum, int isFirst) {
		AirNative.serviceContactSearchLocation(sex, locationX, locationY, beginNum, expectedNum, isFirst);
	}
    
    /**
     * Both phone-book arrays are sent as supplied; no comparison between newPb and oldPb is made
     * on the Java side.
     */
    public static int serviceContactSync(StructUser[] newPb, StructUser[] oldPb) {
        return AirNative.serviceContactSync(newPb, oldPb);
    }
    
    public static int serviceContactRemark(String contactIpocId, String remark) {
        return AirNative.serviceContactRemark(contactIpocId, remark);
    }
    
    public static void serviceContactPreferSet(String ipocid) {
        AirNative.serviceContactPreferSet(ipocid);
    }
    
    /**
     * The argument order differs from the AirNative call: message and msgType swap places, so the
     * call goes out as (sessionIndex, msgType, message).
     */
    public static void serviceChannelMessageSend(int sessionIndex, String message, int msgType) {
        AirNative.serviceChannelMessageSend(sessionIndex, msgType, message);
    }
    
    public static void serviceChannelManagerInsert(int sessionIndex) {
        AirNative.serviceChannelManagerInsert(sessionIndex);
    }
    
    public static void serviceChannelManagerGrab(int sessionIndex) {
        AirNative.serviceChannelManagerGrab(sessionIndex);
    }
    
    /**
     * Shut up, kick and point all take the session index plus a target ipocid and name, and return
     * nothing.
     */
    public static void serviceChannelManagerShutup(int sessionIndex, String ipocid, String name) {
        AirNative.serviceChannelManagerShutup(sessionIndex, ipocid, name);
    }
    
    public static int serviceContactStatusGet(String contact_id) {
    	return AirNative.serviceContactStatusGet(contact_id);
    }
    
    public static int serviceContactFollowRoom(String ipocid) {
    	return AirNative.serviceContactFollowRoom(ipocid);
    }
    
    public static int serviceLocationReport(String ipocid, String latitude, String longitude, int locationType) {
    	return AirNative.serviceLocationReport(ipocid, latitude, longitude, locationType);
    }
    
    public static void serviceChannelManagerKick(int sessionIndex, String ipocid, String name) {
        AirNative.serviceChannelManagerKick(sessionIndex, ipocid, name);
    }
    
    /**
     * The two booleans become two separate 1/0 ints: serviceChannelHung(3, true, false) calls
     * AirNative.serviceChannelHung(3, 1, 0).
     */
    public static void serviceChannelHung(int sessionIndex, boolean setHungVoice, boolean setHungMessage) {
        AirNative.serviceChannelHung(sessionIndex, setHungVoice ? 1 : 0, setHungMessage ? 1 : 0);
    }
    
    public static void serviceChannelManagerPoint(int sessionIndex, String ipocid, String name) {
        AirNative.serviceChannelManagerPoint(sessionIndex, ipocid, name);
    }
    
    public static int serviceChannelSearch(String keyword, int sort, int begrecordnum, int offrecordnum) {
        return AirNative.serviceChannelSearch(keyword, sort, begrecordnum, offrecordnum);
    }
    
    /**
     * toSubscript true sends 1 and false sends 0.
     */
    public static int serviceChannelSubscript(String croomid, boolean toSubscript) {
        return AirNative.serviceChannelSubscript(croomid, toSubscript ? 1 : 0);
    }
    
    public static int serviceChannelMemberConfrim(int result, String confrimIpocId, String CroomId, String content) {
        return AirNative.serviceChannelMemberConfrim(result, confrimIpocId, CroomId, content);
    }
    
    /**
     * flag is an int chosen by the caller and is forwarded without a range check.
     */
    public static int serviceChannelMemberModify(int flag, String confrimIpocId, String CroomId) {
        return AirNative.serviceChannelMemberModify(flag, confrimIpocId, CroomId);
    }
    
    public static int serviceChannelMemberApply(String CroomId, String content) {
        return AirNative.serviceChannelMemberApply(CroomId, content);
    }
    
    public static int serviceChannelMemberExit(String CroomId) {
        return AirNative.serviceChannelMemberExit(CroomId);
    }

	public static void serviceChannelGiftRankList(String croomid) {
        AirNative.serviceChannelGiftRankList(croomid);
    }
    
    public static int serviceChannelNoticeGet(String CroomId) {
        return AirNative.serviceChannelNoticeGet(CroomId);
    }
    
    public static int serviceChannelNoticePut(String CroomId, String Content) {
        return AirNative.serviceChannelNoticePut(CroomId, Content);
    }
    
    public static int serviceChannelListGet(int type) {
        return AirNative.serviceChannelListGet(type);
    }
    
    public static void serviceMessageGet() {
        AirNative.serviceMessageGet();
    }
     
    public static void serviceNoticeGet() {
        AirNative.serviceNoticeGet();
    }
    
    /**
     * id is a one-element out-array, as in the session calls, so the caller reads id[0] after the
     * call; len is the caller's count of bytes in buf rather than buf.length.
     */
    public static int serviceImageUpload(int[] id, String url, String type, byte[] buf, int len) {
    	return AirNative.serviceImageUpload(id, url, type, buf, len);
    }
    
    public static int serviceImageDownload(int[] id, String url) {
    	return AirNative.serviceImageDownload(id, url);
    }
    
    public static void serviceImageTerminate() {
    	AirNative.serviceImageTerminate();
    }
    
    public static int serviceChannelPrivateCreate(StructChannelMemberInfo info, String code) {
        return AirNative.serviceChannelPrivateCreate(info, code);
    }
    
    public static int serviceChannelPrivateUpdate(StructChannelMemberInfo info) {
        return AirNative.serviceChannelPrivateUpdate(info);
    }
    
    public static int serviceChannelPrivateDelete(String CroomId) {
        return AirNative.serviceChannelPrivateDelete(CroomId);
    }
    
    public static int serviceChannelPrivateMemberAdd(StructChannelMemberInfo info) {
        return AirNative.serviceChannelPrivateMemberAdd(info);
    }
    
    public static int serviceChannelPrivateMemberDel(StructChannelMemberInfo info) {
        return AirNative.serviceChannelPrivateMemberDel(info);
    }
    
    public static int serviceChannelPrivateSettingGet(String Croomid) {
        return AirNative.serviceChannelPrivateSettingGet(Croomid);
    }
    
    public static void serviceChannelSettingSet(String croomid, boolean allowSpeak, boolean allowMessage, boolean allowGame) {
        // The AirNative flags are the inverse of the Java booleans: allowed sends 0 and not
        // allowed sends 1. serviceChannelSettingSet(room, true, false, true) calls
        // AirNative.serviceChannelSettingSet(room, 0, 1, 0).
        AirNative.serviceChannelSettingSet(croomid, allowSpeak ? 0 : 1, allowMessage ? 0 : 1, allowGame ? 0 : 1);
    }
    
	public static void serviceResourcePhotoGet(String code, String photoId, int size) {
    	AirNative.serviceResourcePhotoGet(code, photoId, size);
    }

    public static void serviceResourcePhotoGetTerminate() {
        AirNative.serviceResourcePhotoGetTerminate();
    }

    public static void serviceResourcePhotoChange(String photoId) {
        AirNative.serviceResourcePhotoChange(photoId);
    }

    public static void serviceResourceUpload(int resType, byte[] image, int imageLen, String content) {
        // resType is forwarded as any int, but on the dispatch side only
        // SERVICE_RESOURCE_TYPE_PHOTO leads to a controller call.
        AirNative.serviceResourceUpload(resType, image, imageLen, content);
    }

    /**
     * Takes the same arguments as serviceResourceUpload plus a location type and x and y strings.
     */
    public static void serviceResourceReport(int resType, byte[] image, int imageLen, String content, int locationType, String locationX, String locationY) {
        AirNative.serviceResourceReport(resType, image, imageLen, content, locationType, locationX, locationY);
    }

    public static void serviceResourceRemove(int resType, String resId) {
        AirNative.serviceResourceRemove(resType, resId);
    }

    public static void serviceResourceListGet(int resType) {
        AirNative.serviceResourceListGet(resType);
    }

    public static void serviceResourceHitTop(int resType, int hitType, int sex) {
        AirNative.serviceResourceHitTop(resType, hitType, sex);
    }

    public static void serviceResourceHitMine(int resType, String resId, int sex) {
        AirNative.serviceResourceHitMine(resType, resId, sex);
    }

    public static void serviceResourceNotesGet(int resType, String resId, int numBegin, int numCount) {
        AirNative.serviceResourceNotesGet(resType, resId, numBegin, numCount);
    }

    public static void serviceResourceNoteRemove(int resType, String resId, String noteId, String noteReplyId) {
        AirNative.serviceResourceNoteRemove(resType, resId, noteId, noteReplyId);
    }

    /**
     * score is passed as a string, not a number, so no numeric range is checked here.
     */
    public static void serviceResourceNoteScore(int resType, String resId, String score, String content) {
        AirNative.serviceResourceNoteScore(resType, resId, score, content);
    }

    public static void serviceResourceNoteComment(int resType, String resId, String content) {
        AirNative.serviceResourceNoteComment(resType, resId, content);
    }

    public static void serviceResourceNoteReply(int resType, String resId, String noteId, String content) {
        AirNative.serviceResourceNoteReply(resType, resId, noteId, content);
    }

	public static void serviceMyNews(int numBegin, int numCount) {
        AirNative.serviceMyNews(numBegin, numCount);
    }

	public static void serviceChannelGiftRoseGet() {
        AirNative.serviceChannelGiftRoseGet();
    }

	public static void serviceWeiboBindInfo(int category) {
        AirNative.serviceWeiboBindInfo(category);
    }

	public static void serviceWeiboBindConfirm(int category, String codeToken, String codeSecret) {
        AirNative.serviceWeiboBindConfirm(category, codeToken, codeSecret);
    }

	public static void serviceWeiboSend(int[] categorys, String content, int resType, String resId, byte[] dataBuf) {
        // A null categorys array sends nothing. Otherwise the count sent is categorys.length and
        // the data length is dataBuf.length, or 0 when dataBuf is null: for categorys {1,2} and a
        // 100-byte buffer, AirNative receives 2 and 100.
        if (categorys != null) {
			AirNative.serviceWeiboSend(categorys, categorys.length, content, resType, resId, dataBuf, dataBuf != null ? dataBuf.length : 0);
		}
    }
	
	public static int serviceCoinCharge(String cardno, String cardpwd, String cardtype, int money) {
        return AirNative.serviceCoinCharge(cardno, cardpwd, cardtype, money);
    }
	
	public static int serviceCoinSend(String zpassword, String to, String content, int amount) {
        return AirNative.serviceCoinSend(zpassword, to, content, amount);
    }

	public static void serviceGameLaunch(int which, String roomid, int level) {
        AirNative.serviceGameLaunch(which, roomid, level);
    }

	public static void serviceGameJoin(String roomid) {
        AirNative.serviceGameJoin(roomid);
    }

	public static void serviceGameReportPro(String roomid, int pro) {
        AirNative.serviceGameReportPro(roomid, pro);
    }

	public static void serviceGameResult() {
        AirNative.serviceGameResult();
    }
	
	/**
	 * Created during AirEngine class initialization with the no-argument constructor, so it binds
	 * to the Looper of that thread; if that thread has no Looper, construction throws and class
	 * initialization fails. Every event queued by SendMessage runs here one at a time, in the
	 * order it was queued, on that Looper's thread rather than on the thread that called
	 * SendMessage.
	 */
	static Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		// Logs the event id and arg1 on entry; the matching FINISHED line after the switch is
    		// written whether the case ran, threw or matched nothing.
    		Log.i(AirEngine.class, "MMI eventId=[" + msg.what + "]   (recv)arg=[" + msg.arg1 + "]");
    		// The try covers every case: a wrong object type (ClassCastException), a non-numeric
    		// string in the parseInt cases (NumberFormatException) or any exception thrown inside
    		// a controller is logged and the event is dropped, so one bad event does not stop
    		// later ones.
    		try {
    			// Ids with no case, including the four audio ids that the three-argument
    			// SendMessage handles directly, pass through the switch with no action.
    			switch (msg.what) {
	                // IPOC Version check
	                case EVENT_VERSION_CHECK:
	                	// Success is arg1 == 0; the object is cast to StructVersion even on
	                	// failure, and casting null is allowed, so a null obj reaches the
	                	// controller as null.
	                	AccountInfoController.versionCheckEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructVersion) msg.obj);
	                    break;
	                // IPOC Token reset
	                case EVENT_USER_TOKEN_SET:
	                	break;
	                // IPOC Registor
	                case EVENT_USER_REGISTER:
	                	// arg1 becomes a flag and obj a StructUser; the controller gets both
	                	// whether the registration succeeded or not.
	                	AccountController.userAutoRegisterEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUser) msg.obj);
	                	break;
	                // IPOC Un-Registor
	                case EVENT_USER_UNREGISTER:
	                	break;
	                // IPOC Login
	                case EVENT_LOGIN:
	                    // arg1 is passed raw here, so AccountController.loginEvent sees the exact
	                    // code rather than a success flag.
	                    AccountController.loginEvent(msg.arg1, (StructUserMark) msg.obj);
	                    break;
	                // IPOC Logout
	                case EVENT_LOGOUT:
	                    // Neither arg1 nor obj is read for logout.
	                    AccountController.logoutEvent();
	                    break;
	                // IPOC Heartbeat exception
	                case EVENT_HEARTBEAT_EXCEPTION:
	                    // Only the raw arg1 code is passed; obj is ignored.
	                    AccountController.heartbeatExceptionEvent(msg.arg1);
	                    break;
	                // IPOC Outgoing session processing
	                case EVENT_SESSION_OUTGOING_DOING:
	                    // Session dialog events pass arg1 raw to SessionController along with an
	                    // object of a type that differs per event.
	                    SessionController.SessionDialogStateDoingEvent(msg.arg1, (StructSessionDoing) msg.obj);
	                    break;
	                // IPOC Incoming session alert
	                case EVENT_SESSION_INCOMING_ALERT:
	                	SessionController.SessionDialogStateIncomingEvent(msg.arg1, (StructUser) msg.obj);
	                    break;
	                // IPOC Session established
	                case EVENT_SESSION_ESTABLISH:
	                	// obj is passed on as a String here, while the release and channel-connect
	                	// cases parse theirs to an int.
	                	SessionController.SessionDialogStateEstablishEvent(msg.arg1, (String) msg.obj);
	                	break;
	                // IPOC Session release
	                case EVENT_SESSION_RELEASE:
	                	// obj has to be a decimal string: "12" becomes 12, while null or "abc"
	                	// throws inside Integer.parseInt and the catch below drops the event.
	                	SessionController.SessionDialogStateByeEvent(msg.arg1, Integer.parseInt((String) msg.obj));
	                	break;
	                // IPOC Session instant message received
	                case EVENT_SESSION_MESSAGE_RECV:
	                	// Sent and received messages both use StructParamMessage; offline delivery
	                	// below uses StructNotice instead.
	                	MessageController.MessageRecvEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamMessage) msg.obj);
	                    break;
	                // IPOC Session instant message send
	                case EVENT_SESSION_MESSAGE_SENT:
	                	MessageController.MessageSendEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamMessage) msg.obj);
	                    break;
	                // IPOC Session offline instant message received
	                case EVENT_SESSION_MESSAGE_OFFLINE:
	                	MessageController.MessageRecvOfflineEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructNotice) msg.obj);
	                    break;
	                // IPOC Information setting
	                case EVENT_USER_SETTING:
	                	// arg1 is raw here, unlike the info get and update cases below, which turn
	                	// it into a flag.
	                	AccountInfoController.userInfoSettingEvent(msg.arg1, (String) msg.obj);
	                    break;
	                // IPOC Information receive
	                case EVENT_USER_INFO_GET:
	                	// Info get and update both deliver a StructUser with a success flag, and
	                	// the object is passed on failure too.
	                	AccountInfoController.userInfoGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUser) msg.obj);
	                	break;
                    // IPOC Information update
                    case EVENT_USER_INFO_UPDATE:
                    	AccountInfoController.userInfoUpdateEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUser) msg.obj);
	                    break;
	            	// IPOC ID obtain
	                case EVENT_USER_IPOCID_GET:
	                	AccountInfoController.userIpocidGetEvent(msg.arg1, (StructUserMark) msg.obj);
	                	break;
	            	// IPOC Registor by phone number
	                case EVENT_USER_REGISTER_BY_PHONENUMBER:
	                	AccountInfoController.userRegisterByPhoneNumberEvent(msg.arg1, (String) msg.obj);
	                	break;
	            	// IPOC Find back account by phone number
	                case EVENT_USER_GETBACKACCOUNT_BY_PHONENUMBER:
	                	// Account recovery delivers the raw arg1 code with a StructParamInfo.
	                	AccountInfoController.userGetbackAccountByPhoneNumberEvent(msg.arg1, (StructParamInfo) msg.obj);
	                	break;
	            	// IPOC find back temp code get
	                case EVENT_USER_TEMPCODE_GET:
	                // Two event ids share one call: the recovery temp code and the bind-phone code
	                // results both reach userGenerateTempCodeByPhoneNumberEvent, which receives
	                // only the success flag and so cannot tell which id arrived.
	                case EVENT_USER_BIND_PHONE_CODE_GET:
	                	AccountInfoController.userGenerateTempCodeByPhoneNumberEvent(msg.arg1 == EVENT_PARAM_SUCCEED);
	                	break;
	            	// IPOC account check
	                case EVENT_USER_ACCOUNT_CHECK:
	                	AccountController.userAccountCheckEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructIpocids) msg.obj);
	                    break;
	            	// Password set by temp code
	                case EVENT_USER_SET_PASSWORD:
	                	AccountInfoController.userSetPasswordEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (String) msg.obj);
	                    break;
	            	// Bind email temp code get
	                case EVENT_USER_BIND_EMAIL_CODE_GET:
	                    break;
	            	// Update phone number
	                case EVENT_USER_UPDATE_PHONENUM:
	                	AccountInfoController.userUpdatePhoneNumEvent(msg.arg1 == EVENT_PARAM_SUCCEED);
	                	break;
	            	// Info tags hobby get
	                case EVENT_USER_INFO_TAGS_HOBBY:
	                	// Hobby, trade and university tags all arrive as StructTags with a success
	                	// flag, and each goes to its own AccountInfoController method.
	                	AccountInfoController.userInfoTagsHobbyGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructTags) msg.obj);
	                    break;
	            	// Info tags trade get
	                case EVENT_USER_INFO_TAGS_TRADE:
	                	AccountInfoController.userInfoTagsTradeGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructTags) msg.obj);
	                	break;
                    // Info tags university get
                    case EVENT_USER_INFO_TAGS_UNIVERSITY:
                        AccountInfoController.userInfoTagsUniversitySearchEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructTags) msg.obj);
                        break;
	            	// Get user integral
	                case EVENT_USER_INTEGRAL:
	                	// Only obj is passed and arg1 is ignored, so ContactController receives a
	                	// failed result and a successful one in the same form.
	                	ContactController.userIntegralEvent((StructUserMark) msg.obj);
	                    break;
	            	// Set referer
	                case EVENT_USER_SET_REFERER:
	                	AccountInfoController.userInfoSetRefererEvent(msg.arg1, (String) msg.obj);
	                    break;
	            	// Set user channel attach
	                case EVENT_USER_CHANNEL_ATTACH_SET:
                        // Only the success flag is passed; obj is ignored.
                        ChannelController.channelAutoAttachSetEvent(msg.arg1 == EVENT_PARAM_SUCCEED);
	                    break;
	            	// Contact list get
	                case EVENT_CONTACT_LIST:
	                	ContactController.contactListGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamInfo) msg.obj);
	                    break;
                    // Contact search location
                    case EVENT_CONTACT_SEARCH_LOCATION:
                    	ContactController.contactNearbyEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamInfo) msg.obj);
                        break;
            	    // Contact info get
                    case EVENT_CONTACT_INFO:
	                	// Failed contact info results are dropped: the controller is called only
	                	// when arg1 is 0.
	                	if (msg.arg1 == EVENT_PARAM_SUCCEED) {
	                		ContactController.contactInfoEvent((StructParamInfo) msg.obj);
	                	}
                        break;
                    // No status is passed; the tree object is handed over whatever arg1 is.
                    case EVENT_CONTACT_PREFER_TREE:
                    	ContactController.contactPreferTreeGetEvent((StructUserTree) msg.obj);
                    	break;
            	    // Contact relation inform
                    case EVENT_CONTACT_RELATION_INFORM:
	                	// Relation pushes carry no status; only the StructPush is forwarded.
	                	ContactController.contactRelationInformEvent((StructPush) msg.obj);
                    	break;
                    // Add contact
                    case EVENT_CONTACT_ADD:
                    	// Add and delete both deliver a StructUser with a success flag.
                    	ContactController.contactAddEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUser) msg.obj);
	                    break;
                    // Delete contact
                    case EVENT_CONTACT_DEL:
                    	ContactController.contactDelEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUser) msg.obj);
                        break;
                    case EVENT_CONTACT_SEARCH:
                    	ContactController.contactSearchEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamInfo) msg.obj);
                    	break;
                    case EVENT_CONTACT_SYNC:
                    	// As with contact info, only successful syncs reach the controller, and
                    	// failures end the case silently.
                    	if (msg.arg1 == EVENT_PARAM_SUCCEED) {
                    		ContactController.contactSyncEvent((StructParamInfo) msg.obj);
                    	}
                        break;
                    case EVENT_CONTACT_REMARK:
	                    ContactController.contactRemarkEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUserMark) msg.obj);
                        break;
                    case EVENT_CONTACT_PREFER_SET:
	                    ContactController.contactPreferSetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructRecommendationLink) msg.obj);
                        break;
                    case EVENT_CONTACT_FOLLOW_CHANNEL:
                        ContactController.contactFollowChannelEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructFollow) msg.obj);
                        break;
	            	// Media state idle
	                case EVENT_MEDIA_STATE_IDLE:
	                	// The media state cases pass only arg1, except listen, which also passes a
	                	// StructUserMark.
	                	SessionController.MediaStateIdleEvent(msg.arg1);
	                    break;
	            	// Media state talk
	                case EVENT_MEDIA_STATE_TALK:
	                	SessionController.MediaStateTalkEvent(msg.arg1);
	                    break;
	            	// Media state talking reset
	                case EVENT_MEDIA_STATE_TALK_RESET:
	                	SessionController.MediaStateTalkResetEvent(msg.arg1);
	                    break;
	            	// Media state talk fail
	                case EVENT_MEDIA_STATE_TALK_DENY:
	                	SessionController.MediaStateTalkeDenyEvent(msg.arg1);
	                    break;
	            	// Media state listen
	                case EVENT_MEDIA_STATE_LISTEN:
	                	SessionController.MediaStateListenEvent(msg.arg1, (StructUserMark) msg.obj);
	                    break;
	            	// Media channel enter
	                case EVENT_MEDIA_CHANNEL_CONNECT:
	                	// Same parse rule as session release: obj has to be a decimal string,
	                	// otherwise the event is logged and dropped.
	                	SessionController.SessionChannelEnterEvent(msg.arg1, Integer.parseInt((String) msg.obj));
	                    break;
	            	// Media channel exit
	                case EVENT_MEDIA_CHANNEL_DISCONNECT:
	                	SessionController.SessionChannelExitEvent(msg.arg1);
	                    break;
	            	// Media connection queue event
	                case EVENT_MEDIA_CHANNEL_QUEUE:
	                	SessionController.MediaQueueEvent(msg.arg1, (StructParamInfo) msg.obj);
	                    break;
	            	// Media connection in queue confirm request
	                case EVENT_MEDIA_CHANNEL_INQUEUE_CONFIRM:
	                	// Same decimal-string requirement as the channel-connect case.
	                	SessionController.MediaInqueueConfirmEvent(msg.arg1, Integer.parseInt((String) msg.obj));
	                    break;
	            	// Media connection out queue confirm request
	                case EVENT_MEDIA_CHANNEL_OUTQUEUE_CONFIRM:
	                	SessionController.MediaOutqueueConfirmEvent(msg.arg1);
	                	break;
	            	// Media connection text message received event
	                case EVENT_MEDIA_CHANNEL_MSG_RECV:
	                	MessageController.eventChatMessageRecv(msg.arg1, (StructChannelMsg) msg.obj);
	                    break;
	            	// Media connection kick user event
	                case EVENT_MEDIA_CHANNEL_KICKUSER:
	                	SessionController.channelManagerKickEvent(msg.arg1, (StructUserMark) msg.obj);
	                    break;
	                case EVENT_MEDIA_CHANNEL_FORBIDDEN:
                        // Only arg1 is used for the forbidden event, which goes to
                        // channelManagerKickMeEvent rather than the kick-user handler above.
                        SessionController.channelManagerKickMeEvent(msg.arg1);
	                    break;
	                case EVENT_MEDIA_CHANNEL_SHUTUP:
                        SessionController.channelManagerShutupEvent(msg.arg1,  (StructUserMark) msg.obj);
	                    break;
                    case EVENT_MEDIA_CHANNEL_SPEAK_TIP:
                        SessionController.MediaSpeakTipEvent(msg.arg1,  (StructUserMark) msg.obj);
                        break;
	                case EVENT_REC_RECORD_START:
	                	// Record start passes neither arg1 nor obj.
	                	ResRecordController.RecordStartEvent();
	                    break;
	                case EVENT_REC_RECORD_STOP:
	                	// Record stop passes arg1 raw, while the transferred and loaded cases
	                	// below turn it into a flag.
	                	ResRecordController.RecordStopEvent(msg.arg1, (StructImage)msg.obj);
	                    break;
	                case EVENT_REC_RECORD_TRANSFERRED:
	                	ResRecordController.RecordTransferredEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructImage)msg.obj);
	                    break;
	                case EVENT_REC_PLAY_LOADING:
	                	ResRecordController.RecPlayLoadingEvent((StructImage)msg.obj);
	                    break;
	                case EVENT_REC_PLAY_LOADED:
	                	ResRecordController.RecPlayLoadedEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructImage)msg.obj);
	                    break;
	                case EVENT_REC_PLAY_START:
	                	ResRecordController.RecPlayStartEvent((StructImage)msg.obj);
	                    break;
	                case EVENT_REC_PLAY_STOP:
	                	ResRecordController.RecPlayStopEvent((StructImage)msg.obj);
	                    break;
	                case EVENT_REC_RTP_DATA:
	                	ResRecordController.RecRtpDataEvent((StructImage)msg.obj);
	                    break;
	                case EVENT_MY_NOTICE_LIST:
	                	AccountInfoController.systemNoticeEvent((StructNotice) msg.obj);
	                	break;
	                case EVENT_MY_NEWS:
	                	MyNewsController.MyNewsGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructNotes) msg.obj);
	                    break;
	                case EVENT_MY_NEWS_NOTIFY:
	                	MyNewsController.MyNewsNotifyEvent((String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_LIST_GET:
                        ChannelController.ChannelListGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamInfo)msg.obj);
	                    break;
	                case EVENT_CHANNEL_ONLINE:
	                	// The online count, like member online get below, is dropped on failure
	                	// rather than passed on with a false flag.
	                	if (msg.arg1 == EVENT_PARAM_SUCCEED)
                            ChannelController.ChannelOnlineCountEvent((StructParamInfo)msg.obj);
	                    break;
	                case EVENT_CHANNEL_MEMBER:
	                	if (msg.arg1 == EVENT_PARAM_SUCCEED)
                            ChannelController.ChannelMemberOnlineGetEvent((StructChannelMemberInfo)msg.obj);
	                    break;
	                case EVENT_CHANNEL_MEMBER_lIST:
                        ChannelController.ChannelMemberGetEvent((StructChannelMemberInfo) msg.obj);
	                    break;
	                case EVENT_CHANNEL_ADD_USER:
                        // Add-user and delete-user notifications pass raw arg1 and a
                        // StructUserMark.
                        ChannelController.ChannelOnlineAddUserEvent(msg.arg1, (StructUserMark)msg.obj);
	                    break;
	                case EVENT_CHANNEL_DEL_USER:
                        ChannelController.ChannelOnlineDelUserEvent(msg.arg1, (StructUserMark)msg.obj);
	                    break;
	                case EVENT_CHANNEL_SEARCH:
                        ChannelController.ChannelSearchGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamInfo)msg.obj);
	                    break;
	                case EVENT_CHANNEL_SUBSCRIPT:
                        Log.i(AirEngine.class, "EVENT_CHANNEL_SUBSCRIPT-----CALLBACK");
                        // Subscribe results pass raw arg1 with a String object.
                        ChannelController.channelSubscriptEvent(msg.arg1, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_MEMBER_APPLY:
                        ChannelController.channelMemberApplyEvent(msg.arg1, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_MEMBER_CONFRIM:
                        ChannelController.channelMemberConfrimEvent(msg.arg1, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_MEMBER_EXIT:
                        // Member exit turns arg1 into a flag, while apply, confirm and modify
                        // around it pass it raw.
                        ChannelController.channelMemberExitEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_MEMBER_MODIFY:
                        ChannelController.channelMemberModifyEvent(msg.arg1, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_NOTICE_GET:
                        ChannelController.channelNoticeGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructChannelNoticeList) msg.obj);
	                    break;
	                case EVENT_CHANNEL_NOTICE_PUT:
                        ChannelController.channelNoticePutEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_PRIVATE_CREATE:
                        // Private create, update and member add and delete pass raw arg1, while
                        // private delete and setting get turn it into a flag.
                        ChannelController.channelPrivateCreateEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
	                    break;
	                case EVENT_CHANNEL_PRIVATE_UPDATE:
                        ChannelController.channelPrivateUpdateEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
	                    break;
	                case EVENT_CHANNEL_PRIVATE_DELETE:
                        ChannelController.channelPrivateDeleteEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (String) msg.obj);
	                    break;
	                case EVENT_CHANNEL_PRIVATE_MEMBER_ADD:
                        ChannelController.channelPrivateMemberAddEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
	                    break;
	                case EVENT_CHANNEL_PRIVATE_MEMBER_DEL:
                        ChannelController.channelPrivateMemberDelEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
	                    break;
	                case EVENT_CHANNEL_PRIVATE_SETTING:
                        ChannelController.channelPrivateSettingGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructChannelMemberInfo) msg.obj);
	                    break;
	            	// EVENT_CHANNEL_SETTING_SET
	                case EVENT_CHANNEL_SETTING_SET:
                        ChannelController.channelSettingSetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructChannelSetting) msg.obj);
	                	break;
	                case EVENT_CHANNEL_BLACK_NOTIFY:
                        ChannelController.channelBlackEvent((StructParamMessage)msg.obj);
	                    break;
	                case EVENT_GIFT_FROM_CHANNEL:
	                	// Channel gifts go to ChannelController, not GiftController.
	                	ChannelController.channelGiftEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructParamInfo) msg.obj);
	                    break;
	                case EVENT_GIFT_SEND:
	                	// Gift send keeps the raw arg1; the gift list events below turn it into a
	                	// flag.
	                	GiftController.giftSendEvent(msg.arg1, (StructGifts) msg.obj);
	                    break;
	                case EVENT_GIFT_SEND_TRY:
	                	GiftController.giftSendTryEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGifts) msg.obj);
	                    break;
	                case EVENT_GIFT_LIST_TOP_USER:
	                	GiftController.giftListTopUserEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGifts) msg.obj);
	                    break;
	                case EVENT_GIFT_LIST_COUNT:
	                	GiftController.giftListMyCountEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGifts) msg.obj);
	                    break;
	                case EVENT_GIFT_LIST_RECORD_RECV:
	                	GiftController.giftListMyRecordRecvEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGifts) msg.obj);
	                    break;
	                case EVENT_GIFT_LIST_RECORD_SENT:
	                	GiftController.giftListMyRecordSentEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGifts) msg.obj);
	                    break;
	                case EVENT_GIFT_LIST_GET:
	                	GiftController.giftBoxEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGifts) msg.obj);
	                	break;
	                case EVENT_GIFT_RANK_LIST:
                        // The rank list goes to ChannelController with no status argument.
                        ChannelController.channelGiftRankListEvent((StructUserTree) msg.obj);
	                    break;
	                case EVENT_RESOURCE_IMAGE_DOWNLOAD:
	                    // Image download and upload results both go to MessageController, not to
	                    // the resource controllers; upload carries a StructUrl instead of a
	                    // StructImage.
	                    MessageController.ImageDownloadFromServerEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructImage) msg.obj);
	                    break;
	                case EVENT_RESOURCE_IMAGE_UPLOAD:
	                	Log.e(AirEngine.class, "EVENT_RESOURCE_IMAGE_UPLOAD");
	                    MessageController.eventImageUpload(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUrl) msg.obj);
	                    break;
                    case EVENT_RESOURCE_GET:
	            	    // A null obj ends the case before the cast, so no controller is called for
	            	    // an empty resource event; the same guard opens each resource case below.
	            	    if (msg.obj != null) {
                            StructImage image = (StructImage) msg.obj;
                            // Only SERVICE_RESOURCE_TYPE_PHOTO leads to a call; for type 2 or 3,
                            // or any other value, nothing is called.
                            switch (image.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
		                    	    ResPhotoController.PhotoGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, image);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_UPLOADED:
                        if (msg.obj != null) {
                            StructImage image = (StructImage) msg.obj;
                            switch (image.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoUploadEvent(msg.arg1 == EVENT_PARAM_SUCCEED, image);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
	                    break;
                    case EVENT_RESOURCE_REMOVED:
                        if (msg.obj != null) {
                            StructImage image = (StructImage) msg.obj;
                            switch (image.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoRemovedEvent(msg.arg1 == EVENT_PARAM_SUCCEED, image);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_PHOTO_CHANGED:
                        if (msg.obj != null) {
                            StructImage image = (StructImage) msg.obj;
                            switch (image.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoChangedEvent(msg.arg1 == EVENT_PARAM_SUCCEED, image);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_LIST_GET:
                        if (msg.obj != null) {
                            // List events carry a StructImages and switch on its type field, while
                            // the single-item events above use StructImage.
                            StructImages images = (StructImages) msg.obj;
                            switch (images.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoListGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, images);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_LIST_HIT_TOP:
                        if (msg.obj != null) {
                            StructImages images = (StructImages) msg.obj;
                            switch (images.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoHitTopEvent(msg.arg1 == EVENT_PARAM_SUCCEED, images);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_LIST_HIT_MINE:
                        if (msg.obj != null) {
                            StructImages images = (StructImages) msg.obj;
                            switch (images.type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoHitMineEvent(msg.arg1 == EVENT_PARAM_SUCCEED, images);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_COMMENTS_GET:
                        if (msg.obj != null) {
                            StructNotes notes = (StructNotes) msg.obj;
                            // Comment events switch on res_type instead of type: comment lists use
                            // StructNotes, single comments StructNote, and replies
                            // StructNoteThread.
                            switch (notes.res_type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoNotesGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, notes);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_COMMENT_REMOVE:
                        if (msg.obj != null) {
                            StructNote note = (StructNote) msg.obj;
                            switch (note.res_type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoNoteRemoveEvent(msg.arg1 == EVENT_PARAM_SUCCEED, note);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_COMMENT_SCORE:
                        if (msg.obj != null) {
                            StructNote note = (StructNote) msg.obj;
                            switch (note.res_type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    // Score and submit pass arg1 raw to ResPhotoController, while
                                    // remove and reply turn it into a flag.
                                    ResPhotoController.PhotoNoteScoreEvent(msg.arg1, note);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_COMMENT_SUBMIT:
                        if (msg.obj != null) {
                            StructNote note = (StructNote) msg.obj;
                            switch (note.res_type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoNoteCommentEvent(msg.arg1, note);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_RESOURCE_COMMENT_REPLY:
                        if (msg.obj != null) {
                            StructNoteThread thread = (StructNoteThread) msg.obj;
                            switch (thread.res_type) {
                                case SERVICE_RESOURCE_TYPE_PHOTO:
                                    ResPhotoController.PhotoNoteReplyEvent(msg.arg1 == EVENT_PARAM_SUCCEED, thread);
                                    break;
                                case SERVICE_RESOURCE_TYPE_AUDIO:
                                    break;
                                case SERVICE_RESOURCE_TYPE_VEDIO:
                                    break;
                            }
                        }
                        break;
                    case EVENT_WEIBO_BIND_INFO:
                        WeiboController.WeiboBindInfoEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructWeiboBind) msg.obj);
                        break;
                    case EVENT_WEIBO_BIND_CONFIRM:
                        WeiboController.WeiboBindConfirmEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructWeiboBind) msg.obj);
                        break;
                    case EVENT_WEIBO_SENT:
                        WeiboController.WeiboSendEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructWeiboSent) msg.obj);
                        break;
                    case EVENT_COIN_CHARGE:
                        // obj is passed uncast, so CoinController receives it as a plain Object.
                        CoinController.eventCoinCharge(msg.arg1 == EVENT_PARAM_SUCCEED, msg.obj);
                        break;
                    case EVENT_COIN_SEND:
                        // Only the raw code is passed; obj is ignored.
                        CoinController.eventCoinSend(msg.arg1);
                        break;

                    case EVENT_GAME_LAUNCH:
                        // Launch, join and G-start pass raw arg1; the launch-notify, join-notify,
                        // pro and stop events pass only the StructGame; result passes a success
                        // flag.
                        GameController.eventGameLaunch(msg.arg1, (StructGame) msg.obj);
                        break;
                    case EVENT_GAME_LAUNCH_NOTIFY:
                        GameController.eventGameLaunchDown((StructGame) msg.obj);
                        break;
                    case EVENT_GAME_JOIN:
                        GameController.eventGameJoin(msg.arg1, (StructGame) msg.obj);
                        break;
                    case EVENT_GAME_JOIN_NOTIFY:
                        GameController.eventGameJoinDown((StructGame) msg.obj);
                        break;
                    case EVENT_GAME_RESULT:
                        GameController.eventGameResult(msg.arg1 == EVENT_PARAM_SUCCEED, (StructGame) msg.obj);
                        break;
                    case EVENT_GAME_G_START:
                        GameController.eventGameGStart(msg.arg1, (StructGame) msg.obj);
                        break;
                    case EVENT_GAME_G_PRO:
                        GameController.eventGameGPro((StructGame) msg.obj);
                        break;
                    case EVENT_GAME_G_STOP:
                        GameController.eventGameGStop((StructGame) msg.obj);
                        break;

                    case EVENT_DIALOG_MEMBER_UPDATE:
                        SessionController.SessionDialogMemberUpdateEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
                        break;
                    case EVENT_DIALOG_MEMBER_GET:
                        // Member get is the only dialog member event given a success flag; update
                        // and update-notify pass raw arg1.
                        SessionController.SessionDialogMemberGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructChannelMemberInfo) msg.obj);
                        break;
                    case EVENT_DIALOG_MEMBER_UPDATE_NOTIFY:
                        SessionController.SessionDialogMemberUpdateNotifyEvent(msg.arg1, (StructPush) msg.obj);
                        break;

					case EVENT_DIALOG_PRESENCE:
                        SessionController.SessionDialogPresenceEvent(msg.arg1, (StructPush) msg.obj);
                        break;
					case EVENT_PRESENCE:
                        // Contact presence goes to ContactController with no status, while dialog
                        // presence above goes to SessionController with raw arg1.
                        ContactController.ContactPresenceEvent((StructPush) msg.obj);
                        break;
					case EVENT_RESOURCE_IMAGE_UPLOAD_PROGRESS:
                        // Upload progress carries its value in arg1 only; obj is ignored.
                        ResPhotoController.PhotoUploadProgressEvent(msg.arg1);
						break;
					case EVENT_RESOURCE_REPORTED:
                        ResPhotoController.PhotoReportEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructImage) msg.obj);
						break;
					case EVENT_USER_ACCOUNT_MATCH:
                        // Account match and account check both go to AccountController with a
                        // success flag, but match carries a StructUser and check a StructIpocids.
                        AccountController.userAccountMatchEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (StructUser) msg.obj);
						break;
					//PUSH
					case EVENT_PUSH_CUSTOM:
	                	// Online and offline pushes call methods with the same name, but the cast
	                	// to StructPush or StructPushList decides which overload is compiled, so
	                	// changing a cast changes the method that runs.
	                	AccountInfoController.systemPushEvent((StructPush)msg.obj);
	                	break;
					case EVENT_PUSH_CUSTOM_OFFLINE:
						AccountInfoController.systemPushEvent((StructPushList)msg.obj);
	                	break;
					case EVENT_PUSH_CHANNEL_PRIVATE_CREATE:
                        // Private channel create and delete pushes carry only a StructPush, with
                        // no status.
                        ChannelController.channelPrivateCreatePushEvent((StructPush) msg.obj);
						break;
					case EVENT_PUSH_CHANNEL_PRIVATE_DELETE:
                        ChannelController.channelPrivateDeletePushEvent((StructPush) msg.obj);
						break;
					// MMI
					case EVENT_MMI_AUDIO_EXCEPTION:
						SessionController.eventAudioException();
						break;
					case EVENT_MMI_AUDIO_WAVE:
						StreamData.computeWaveVolumeListener(msg.arg1);
						break;
					case EVENT_MMI_PHOTO_UPLOAD:
						// The cast to AirResPhoto selects a different PhotoUploadEvent overload
						// from the StructImage one used by EVENT_RESOURCE_UPLOADED.
						ResPhotoController.PhotoUploadEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (AirResPhoto) msg.obj);
						break;
					case EVENT_MMI_MY_NEWS:
						MyNewsController.MyMmiNewsGetEvent(msg.arg1 == EVENT_PARAM_SUCCEED, (List)msg.obj);
						break;
					case EVENT_MMI_CONTACT_GET:
						ContactController.contactListGetMMIEvent((ArrayList) msg.obj);
	                	break;
	                case EVENT_MMI_MSG_LIST_LOAD:
	                    MessageController.messageListMoreLoadEvent(msg.arg1, msg.arg2, (List) msg.obj);
	                    break;
                }
			} catch (Exception e) {
				// Only the exception's toString is logged, not its stack trace.
				Log.i(AirEngine.class, "MMI eventId=[" + msg.what + "] [Exception] = " + e.toString());
			}
			Log.i(AirEngine.class, "MMI eventId=[" + msg.what + "]   FINISHED!!");
        }
    };
    
    /**
     * Entry point for inbound events. The four audio ids are handled synchronously on the calling
     * thread by AudioRtpController, with arg as their only value and obj ignored, and they never
     * reach the Handler. Every other id is wrapped in a new Message and queued, so this returns
     * before the controller runs and the event is handled later on the Handler's thread.
     */
    public static void SendMessage(int eventId, int arg, Object obj) {
    	// Only these four ids take the direct path; adding a case here moves an event off the
    	// Handler and onto the caller's thread.
    	switch(eventId) {
			case EVENT_AUDIO_PLAYER_START:
				AudioRtpController.PlayerStart(arg);
				break;
			case EVENT_AUDIO_PLAYER_STOP:
				AudioRtpController.PlayerStop(arg);
				break;
			case EVENT_AUDIO_RECORDER_START:
				AudioRtpController.RecorderStart(arg);
				break;
			case EVENT_AUDIO_RECORDER_STOP:
				AudioRtpController.RecorderStop(arg);
				break;
			// arg2 stays at the Message default of 0 on this path.
			default:
				Message m = new Message();
				m.what = eventId;
				m.arg1 = arg;
				m.obj = obj;
				// sendMessage queues each event at the current time, so events queued one after
				// another are handled in that order.
				handler.sendMessage(m);
				break;
    	}
    }
    
    /**
     * Queues every id, including the four audio ids, with no direct audio path; those ids have no
     * case in handleMessage, so through this overload they reach no controller. It is the form to
     * use for events that need arg2, such as EVENT_MMI_MSG_LIST_LOAD.
     */
    public static void SendMessage(int eventId, int arg1, int arg2, Object obj) {
    	Message m = new Message();
		m.what = eventId;
		m.arg1 = arg1;
		m.arg2 = arg2;
		m.obj = obj;
		handler.sendMessage(m);
    }
    

}
