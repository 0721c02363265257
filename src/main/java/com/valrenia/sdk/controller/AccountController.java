/*
 * Keeps one process-wide user account in static fields and drives the native engine through
 * AirEngine calls. Request methods such as login, logout, account match and auto register call
 * AirEngine, and the matching ...Event methods take the replies, update the shared userInfo
 * contact and the isRunning flag, clear pending timeouts and pass the result to the registered
 * UserAccountListener. The proxies and the listener should be set before login, which loads local
 * database data once per process before asking the engine to sign in. GPS reporting starts on a
 * first successful login with auto load on, and stops on logout or when a heartbeat failure leaves
 * the service down.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructIpocids;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.entity.GPSProxy;
import com.valrenia.sdk.listener.UserAccountListener;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.TimeOut;
import com.valrenia.sdk.util.Utils;

public class AccountController {

	/**
	 * Results that loginEvent receives and forwards to the listener; only UI_LOGIN_RESULT_OK (0)
	 * updates userInfo. NetworkConnectionClose also reports UI_LOGIN_RESULT_ERR_NETWORK as a
	 * heartbeat result.
	 */
	public final static int UI_LOGIN_RESULT_OK = 0;
	public final static int UI_LOGIN_RESULT_ERR_INVALID = 1;
	public final static int UI_LOGIN_RESULT_ERR_USER_NOTEXIST = 2;
	public final static int UI_LOGIN_RESULT_ERR_USER_PWD = 3;
	public final static int UI_LOGIN_RESULT_ERR_USER_IN_BLACKLIST = 4;
	public final static int UI_LOGIN_RESULT_ERR_PWD_DUP = 5;
	public final static int UI_LOGIN_RESULT_ERR_SERVER_UNAVAILABLE = 6;
	public final static int UI_LOGIN_RESULT_ERR_ACCOUNT_LIMITED = 7;
	public final static int UI_LOGIN_RESULT_ERR_CODE_EXPIRE = 8;
	public final static int UI_LOGIN_RESULT_ERR_NETWORK = 9;
	public final static int UI_LOGIN_RESULT_ERR_SINGLE = 10;

	public final static int UI_RUNNING_TYPE_NONE = 0;
	public final static int UI_RUNNING_TYPE_BACKGROUND = 1;
	public final static int UI_RUNNING_TYPE_FOREGROUND = 2;

	public static String DEVLOP_MODE_KEY = "DEVLOP_MODE_KEY";
	public static boolean DEVLOP_MODE = true;
	public static boolean isValreNia = true;
	public final static String AT_MARKET_CODE = "AS0001";

	/**
	 * Mutable settings read by serviceRun and loginAutoBoot when they call
	 * AirEngine.serviceConfig, so they must be assigned before either call.
	 */
	public static String DM_CENTER_IP = "ptt.center.example";
	public static int DM_CENTER_PORT = 4001;
	public static String DEVICE_ID = "";

	/**
	 * Set true only by a successful loginEvent and false by logout. With auto load on, it keeps a
	 * repeated successful login from fetching user info or starting GPS again.
	 */
	private static boolean isRunning = false;// service run flag
	/**
	 * When true, NetworkConnectionOpen runs a background login instead of just reopening the
	 * network; login sets it to the inverse of isForeground.
	 */
	private static boolean isRunningAutoBoot = false;
	/**
	 * No shown code resets this, so local data is loaded once per process even after logout or
	 * DbLocalDataClean.
	 */
	private static boolean isDatabaseLoaded = false;

	private static DBProxy dbProxy = null;
	private static GPSProxy gpsProxy = null;
	private static UserAccountListener userAccountListener = null;
	/**
	 * One shared instance, returned by reference from getUserInfo and filled in place by the event
	 * methods.
	 */
	private static AirContact userInfo = new AirContact();
	private static boolean accountInfoAutoLoad = false;
	private static boolean accountInfoOfflineMsgLoad = true;

	public static boolean isAccountRunning() {
		return isRunning;
	}

	public static void traceMode(int mode) {
		AirEngine.serviceTraceMode(mode);
	}

	public static void SetDbProxy(DBProxy proxy) {
		dbProxy = proxy;
	}

	public static void SetGpsProxy(GPSProxy proxy) {
		gpsProxy = proxy;
	}

	public static void setUserAccountListener(UserAccountListener listener) {
		userAccountListener = listener;
	}

	public static String getDmWebIP() {
		String tempIp = AirEngine.serviceDmWebUrl();
		int index1 = tempIp.indexOf("//");
		tempIp = tempIp.substring(index1 + 2);
		// Without a port the host ends at the first "/" or at the end of the url.
		int index2 = tempIp.indexOf(":");
		if (index2 < 0)
			index2 = tempIp.indexOf("/");
		if (index2 < 0)
			index2 = tempIp.length();
		return tempIp.substring(0, index2);
	}

	/**
	 * The uid must be a decimal integer when dbProxy is set, since Integer.parseInt throws
	 * otherwise. The session, channel and notice loads run even without a dbProxy.
	 */
	private static void DbLocalDataLoad(String uid) {
		if (!isDatabaseLoaded) {
			if (dbProxy != null) {
				dbProxy.DbSetUID(Integer.parseInt(uid));

				// load user informations local
				dbProxy.UserDbLoad(userInfo);
				// contact list
				dbProxy.ContactDbGetList(ContactController.getContactList());

			}
			// talkback sessions & talkback messages
			SessionController.DbSessionListLoad();
			ChannelController.DbChannelLoad();
			ChannelController.DbChannelMessageLoad();

			AccountInfoController.systemNoticeLoadFromDB();

			isDatabaseLoaded = true;
		}
	}

	/**
	 * Clears only the stored tables; in-memory lists and isDatabaseLoaded are left as they are.
	 */
	public static void DbLocalDataClean() {
		if (dbProxy != null) {
			dbProxy.UserDbClean();
			dbProxy.ContactDbCleanList();
			dbProxy.ChannelDbClean();
			dbProxy.SessionDbClean();
			dbProxy.MessageDbCleanAll();
		}
	}

	public static boolean accountState() {
		return AirEngine.serviceState();
	}

	public static boolean accountStateCheck() {
		return AirEngine.serviceState();
	}

	public static AirContact getUserInfo() {
		return userInfo;
	}

	public static String getUserIpocId() {
		return (userInfo.getIpocId() == null ? "" : userInfo.getIpocId());
	}

	public static String getUserPassword() {
		return (userInfo.getPwd() == null ? "" : userInfo.getPwd());
	}

	public static String getUserPasswordMD5() {
		return AirEngine.servicePasswordMD5();
	}

	public static String getUserImsi() {
		return (userInfo.getImsi() == null ? "" : userInfo.getImsi());
	}

	public static void serviceRun() {
		AirEngine.serviceConfig(DM_CENTER_IP, DM_CENTER_PORT, DEVICE_ID);
		AirEngine.serviceLoginType(1);
		IOoperate iOpr = new IOoperate();
		iOpr.createRootFolder();
	}

	public static void setAccountInfoAutoLoad(boolean accountInfoAutoLoad) {
		AccountController.accountInfoAutoLoad = accountInfoAutoLoad;
	}

	public static void setAccountInfoOfflineMsgLoad(boolean accountInfoOfflineMsgLoad) {
		AccountController.accountInfoOfflineMsgLoad = accountInfoOfflineMsgLoad;
	}

	/**
	 * Only configures the engine and arms the auto-boot flag; the background login itself is sent
	 * later by NetworkConnectionOpen. An empty host, id or password returns without changing the
	 * flag.
	 */
	public static void loginAutoBoot(String userId, String userPwd) {
		if (Utils.isEmpty(DM_CENTER_IP) || Utils.isEmpty(userId) || Utils.isEmpty(userPwd)) {
			return;
		}
		Log.i(AccountController.class, ">>>>------->>>>>> Auto Login!!!");
		AirEngine.serviceConfig(DM_CENTER_IP, DM_CENTER_PORT, DEVICE_ID);
		isRunningAutoBoot = true;
	}

	/**
	 * The database load and the flag update happen before the empty check, so they take effect
	 * even when no login request is sent.
	 */
	public static void login(String userId, String userPwd, boolean isForeground) {
		DbLocalDataLoad(userId);
		isRunningAutoBoot = !isForeground;
		if (Utils.isEmpty(userId) || Utils.isEmpty(userPwd)) {
			return;
		}
		if (isForeground)
			AirEngine.serviceLogin(userId, userPwd);
		else
			AirEngine.serviceLoginBackground(userId, userPwd);
	}

	/**
	 * Both timeouts are removed whatever the result. On failure the listener still gets userInfo,
	 * which is unchanged.
	 */
	public static void loginEvent(int result, StructUserMark user) {

		// remove the login timeout
		TimeOut.time_out_handler.removeMessages(TimeOut.EVENT_LOGIN_TIMEOUT);
		TimeOut.time_out_handler.removeMessages(TimeOut.EVENT_CONNECTION_TIMEOUT);

		if (result == UI_LOGIN_RESULT_OK) {
			userInfo.setIpocId(user.ipocid);
			userInfo.setDisplayName(user.userName);
			userInfo.setPwd(user.ipwd);
			if (accountInfoAutoLoad) {
				if (isRunning == false) {
					AirEngine.serviceUserInfoGet();
					if (gpsProxy != null) {
						if (gpsProxy.isStateEnabled()) {
							gpsProxy.StartRun();
						}
					}
					isRunning = true;
				}
			} else {
				// With auto load off, the account is marked running without fetching user info or
				// starting GPS.
				isRunning = true;
			}
			// Offline messages are requested on every successful login, independent of isRunning.
			if (accountInfoOfflineMsgLoad) {
				AirEngine.serviceMessageGet();
			}
		}

		if (userAccountListener != null) {
			userAccountListener.UserLoginEvent(result, userInfo);
		}
	}

	/**
	 * Clearing isRunning here means the next successful login with auto load fetches user info and
	 * restarts GPS again.
	 */
	public static void logout(boolean isKeepBackground) {
		AirEngine.serviceLogout(isKeepBackground);
		isRunning = false;
	}

	public static void logoutEvent() {
		if (userAccountListener != null) {
			userAccountListener.UserLogoutEvent(false);
		}
		if (gpsProxy != null) {
			if (gpsProxy.isStateEnabled()) {
				gpsProxy.StopRun();
			}
		}
	}

	public static void heartbeatExceptionEvent(int result) {

		if (userAccountListener != null) {
			userAccountListener.UserHeartbeatEvent(result);
		}
		// GPS is stopped only if the engine reports the service is down after the heartbeat
		// exception.
		if (!accountStateCheck()) {
			if (gpsProxy != null) {
				if (gpsProxy.isStateEnabled()) {
					gpsProxy.StopRun();
				}
			}
		}
	}

	public static void NetworkConnectionOpen(String userId, String userPwd) {
		if (isRunningAutoBoot) {
			AccountController.login(userId, userPwd, false);
		} else {
			AirEngine.serviceNetworkOpen();
		}
	}

	/**
	 * Closes the engine network, then reports a network error through the heartbeat callback
	 * rather than a logout.
	 */
	public static void NetworkConnectionClose() {
		AirEngine.serviceNetworkClose();
		if (userAccountListener != null) {
			userAccountListener.UserHeartbeatEvent(UI_LOGIN_RESULT_ERR_NETWORK);
		}
	}

	public static void userAccountCheck(String imsi, String imei) {
		// The IMSI is stored before the check so later code can read it through getUserImsi.
		userInfo.setImsi(imsi);
		AirEngine.serviceUserInfoAccountCheck(imsi, imei);
	}

	public static void userAccountCheckEvent(boolean isOk, StructIpocids user) {

	}

	public static void userAccountMatch(String userKey, String userName, String teamId) {
		AirEngine.serviceUserInfoAccountMatch(userKey, userName, teamId);
	}

	/**
	 * On failure or a null user, userInfo is passed on unchanged.
	 */
	public static void userAccountMatchEvent(boolean isOk, StructUser user) {
		if (isOk && user != null) {
			AirContact.ConvertStructUserToContact(userInfo, user);
		}
		if (userAccountListener != null) {
			userAccountListener.UserAccountMatch(isOk, userInfo);
		}
	}

	public static void userAutoRegister(String imsi){

		// Arms the register timeout for 30000 ms. userAutoRegisterEvent removes it when the reply
		// arrives.
		TimeOut.RegisteTimeOutMessage(TimeOut.EVENT_REGISTER_TIMEOUT, TimeOut.TIMEROUT, null);

		// The timeout is armed even when imsi is empty, but then no request is sent. The IMSI is
		// used as user name and password, and the display name is four characters ending one
		// before its last. For example, "460001234567890" (15 chars) gives subSequence(10, 14) =
		// "6789". An IMSI shorter than five characters throws.
		if (!Utils.isEmpty(imsi)) {
			AirContact user = new AirContact();
			user.setImsi(imsi);
			user.setUser(imsi);
			user.setPwd(imsi);
			user.setDisplayName("" + imsi.subSequence(imsi.length() - 5, imsi.length() - 1));
			AirEngine.serviceUserInfoRegister(user, AT_MARKET_CODE);
		}
	}

	/**
	 * On success it copies the reply into userInfo, then logs in in the foreground with the
	 * returned id and password. That id passes through DbLocalDataLoad, so it must parse as an
	 * integer. The listener is notified after the login request is sent.
	 */
	public static void userAutoRegisterEvent(boolean isOk, StructUser user){

		TimeOut.time_out_handler.removeMessages(TimeOut.EVENT_REGISTER_TIMEOUT);

		if (isOk && user != null) {
			AirContact.ConvertStructUserToContact(userInfo, user);			
			login(user.ipocid, user.password, true);
		}

		if(userAccountListener != null){
			userAccountListener.UserRegisterEvent(isOk, userInfo);
		}

	}
}
