/*
 * Static hub for the signed-in user's account. Request methods forward to AirEngine and return its
 * result. The matching ...Event methods receive the server's reply, update the shared user record
 * from AccountController.getUserInfo(), save it through the DBProxy when one is set, and then
 * notify whichever listener is registered. Because all state is static, listeners and the DBProxy
 * must be set before replies arrive, or those notifications and saves are skipped. System notices
 * are held newest first in memory and mirrored to the DBProxy. Their unread count is stored under
 * the key notice_count through IOoperate, so it survives restarts.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructNotice;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructPushList;
import com.valrenia.sdk.engine.StructTags;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.engine.StructVersion;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirNotice;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.AccountNoticeListener;
import com.valrenia.sdk.listener.AccountPushListener;
import com.valrenia.sdk.listener.UserInfoListener;
import com.valrenia.sdk.listener.UserInfoRefererListener;
import com.valrenia.sdk.listener.UserInfoTagsListener;
import com.valrenia.sdk.listener.UserSettingListener;
import com.valrenia.sdk.listener.VersionCheck;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 用户信息管理类
 */
public class AccountInfoController {
    /**
     * Setting types sent by userInfoSetting and matched in userInfoSettingEvent. For DISTRUB and
     * LOCATION a value of 0 is stored as true on the user, for ATTACH_ROOM a value of 1 is, and
     * FOLLOW keeps the raw number.
     */
    public static final int USER_SETTING_DISTRUB           = 0;
    public static final int USER_SETTING_FOLLOW            = 1;
    public static final int USER_SETTING_LOCATION        = 2;
    public static final int USER_SETTING_ATTACH_ROOM    = 3;

    /**
     * Update flags passed to VersionCheck.UserVersionUpdate. IGNORE is also what versionCheckEvent
     * reports when the check fails or returns no info.
     */
    public static final int VERSION_FLAG_IGNORE = 0;
    public static final int VERSION_FLAG_OPTION = 1;
    public static final int VERSION_FLAG_FORCE    = 2;

    /**
     * Set by the first versionCheck call and never cleared in this class, so later calls only
     * replace the listener and send no request.
     */
    private static boolean isVersionChecked = false;
    private static VersionCheck versionCheckListener = null;        // 版本检查监听器接口
    private static UserInfoTagsListener userinfoTagsListener = null;            // 用户标签信息监听器接口
    private static UserInfoRefererListener userinfoRefererListener = null;        // 用户推荐信息监听器接口
    private static UserSettingListener userSettingListener = null;                // 用户设置信息监听器接口
    private static UserInfoListener userinfoListener = null;                    // 用户基础信息监听器接口
    private static AccountNoticeListener accountNoticeListener = null;
    private static AccountPushListener accountPushListener = null;
    private static DBProxy dbProxy = null;
    /**
     * Filled through the DBProxy by systemNoticeLoadFromDB and prepended by systemNoticeEvent. The
     * same list object is returned by systemNoticeList and handed to the notice listener.
     */
    private static List<AirNotice> systemNotices = new ArrayList<AirNotice>();
    /**
     * Notices received since the last systemNoticeNewClean, kept equal to the stored notice_count
     * value whenever it changes.
     */
    private static int systemNoticesNewCount = 0;

    /**
     * @param l 标签信息监听器接口
     */
    public static void setUserInfoTagsListener(UserInfoTagsListener l) {
        userinfoTagsListener = l;
    }

    /**
     * @param l 推荐信息监听器接口
     */
    public static void setUserInfoRefererListener(UserInfoRefererListener l) {
        userinfoRefererListener = l;
    }

    /**
     * @param l 设置信息监听器接口
     */
    public static void setUserSettingListener(UserSettingListener l) {
        userSettingListener = l;
    }

    /**
     * @param l 用户基础信息监听器接口
     */
    public static void setUserInfoListener(UserInfoListener l) {
        userinfoListener = l;
    }

    /**
     * @param l 用户通知信息监听器接口
     */
    public static void setAccountNoticeListener(AccountNoticeListener l) {
        accountNoticeListener = l;
    }

    public static void setAccountPushListener(AccountPushListener l) {
        accountPushListener = l;
    }

    /**
     * @param proxy 数据库代理类
     */
    public static void SetDbProxy(DBProxy proxy) {
        // While this is null, user records and notices are kept only in memory and nothing is
        // saved.
        dbProxy = proxy;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //// Service
    //
    /**
     * 版本检查，只向服务器请求一次
     *
     * @param l               监听器接口
     * @param ipocId          ipoc号
     * @param versionPlatform 版本平台
     * @param isDebug        是否调试版本
     * @param versionReleaseTag 基本版本标记字串
     * @param versionDebugTag    调试版本标记字串
     * @param releaseCode    基本版本号
     * @param debugCode        调试版本号
     */
    public static void versionCheck(VersionCheck l, String ipocId, String versionPlatform, boolean isDebug, String versionReleaseTag, String versionDebugTag, String releaseCode, String debugCode) {
        // The listener is replaced on every call, so the reply goes to whichever listener was
        // passed last, even when no new request is sent.
        versionCheckListener = l;
        // The debug flag chooses which pair is sent: with isDebug true, versionDebugTag and
        // debugCode go out, otherwise versionReleaseTag and releaseCode.
        if (!isVersionChecked)
            AirEngine.serviceVersion(ipocId, versionPlatform, (isDebug ? versionDebugTag : versionReleaseTag), (isDebug ? debugCode : releaseCode));
        isVersionChecked = true;
    }

    public static void versionCheckEvent(boolean result, StructVersion info) {
        // A failed or empty reply is reported as VERSION_FLAG_IGNORE with empty version text and
        // URL, so the listener always gets exactly one call per reply.
        if (!result || info == null) {
            if (versionCheckListener != null)
                versionCheckListener.UserVersionUpdate(VERSION_FLAG_IGNORE, "", "");
        } else {
            if (versionCheckListener != null)
                versionCheckListener.UserVersionUpdate(info.flag, info.versionInfo, info.url);
        }
    }

    /**
     * 注册企业账号
     *
     * @param teamId      团队号
     * @param groupCode   群组码
     * @param password    密码
     * @param displayname 显示名称
     */
    public static int userRegisterBusinessAccount(String teamId, String groupCode, String password, String displayname) {
        // The market code from AccountController is added to the request, alongside the caller's
        // values.
        return AirEngine.serviceUserInfoRegisterBusinessAccount(teamId, groupCode, password, displayname, AccountController.AT_MARKET_CODE);
    }

    /**
     * 用户使用手机号注册到App
     *
     * @param phonenum    手机号
     * @param displayName 显示名称
     * @param tempcode    临时动态验证码
     * @param password    密码
     */
    public static int userRegisterByPhoneNumber(String phonenum, String displayName, String tempcode, String password) {
        return AirEngine.serviceUserInfoRegisterByPhoneNumber(phonenum, displayName, tempcode, password, AccountController.AT_MARKET_CODE);
    }

    public static void userRegisterByPhoneNumberEvent(int result, String info) {
        if (userinfoListener != null)
            userinfoListener.UserInfoRegisterByPhoneNumber(result, info);
    }

    /**
     * 用户使用手机号取回账号
     *
     * @param ipoc         ipoc号
     * @param phonenum     手机号
     * @param tempcode     临时动态验证码
     * @param new_password 新密码
     */
    public static int userGetbackAccountByPhoneNumber(String ipoc, String phonenum, String tempcode, String new_password) {
        return AirEngine.serviceUserInfoGetbackAccountByPhoneNumber(ipoc, phonenum, tempcode, new_password);
    }

    public static void userGetbackAccountByPhoneNumberEvent(int result, StructParamInfo param) {
    }

    /**
     * 产生手机临时动态密码
     *
     * @param phonenum 手机号
     */
    public static int userGenerateTempCodeByPhoneNumber(String phonenum) {
        return AirEngine.serviceUserInfoGenerateTempCodeByPhoneNumber(phonenum);
    }

    public static void userGenerateTempCodeByPhoneNumberEvent(boolean isOk) {
        if (userinfoListener != null)
            userinfoListener.UserInfoGenerateTempCodeByPhoneNumber(isOk);
    }

    public static int userBindPhoneNumTempCode(String phoneNum) {
        return AirEngine.serviceUserInfoBindPhoneNumTempCode(phoneNum);
    }

    public static int userUpdatePhoneNum(String phoneNum, String tempCode, String passWord) {
        return AirEngine.serviceUserInfoUpdatePhoneNum(phoneNum, tempCode, passWord);
    }

    public static void userUpdatePhoneNumEvent(boolean isOk) {
        if (userinfoListener != null)
            userinfoListener.UserInfoUpdatePhoneNum(isOk);
    }


    /**
     * 设置密码
     *
     * @param ipocid       ipoc号
     * @param password     原密码
     * @param new_password 新密码
     */
    public static int userSetPassword(String ipocid, String password, String new_password) {
        return AirEngine.serviceUserInfoSetPassword(ipocid, password, new_password);
    }

    public static void userSetPasswordEvent(boolean isOk, String new_password) {
        // The stored password on the shared user changes only when the server accepts it. The
        // listener is told in both cases.
        if (isOk)
            AccountController.getUserInfo().setPwd(new_password);
        if (userinfoListener != null)
            userinfoListener.UserInfoSetPassword(isOk, new_password);
    }

    /**
     * 取回ipoc号
     *
     * @param username 用户名
     * @param password 密码
     */
    public static int userIpocidGet(String username, String password) {
        return AirEngine.serviceUserInfoGetIpocid(username, password);
    }

    public static void userIpocidGetEvent(int result, StructUserMark param) {
        if (userinfoListener != null)
            userinfoListener.UserIdGetByPhoneNum(result, param);
    }

    /**
     * 取用户信息
     */
    public static void userInfoGet() {
        AirEngine.serviceUserInfoGet();
    }

    public static void userInfoGetEvent(boolean isOk, StructUser userInfoGet) {
        // The shared user object is changed in place, so every holder of that reference sees the
        // new values.
        AirContact user = AccountController.getUserInfo();
        if (!isOk || userInfoGet == null) {
            if (user.getiPhoneNumber() != null && user.getiPhoneNumber() != null)
                user.getiPhoneNumber().trim().equals("");
        } else {
            // After the general copy, the settings below are mapped with their own encodings.
            // Distrub and LBS track are true when the server sends 0; auto attach and the three
            // weibo binds are true when it sends 1; follow is stored as the raw number.
            AirContact.ConvertStructUserToContact(user, userInfoGet);
            user.setAttachRoom(userInfoGet.attachRoomId);
            user.setSettingAttach(userInfoGet.setAutoAttach == 1);
            user.setSettingDistrub(userInfoGet.set_distrub == 0);
            user.setSettingFollow(userInfoGet.setFollow);
            user.setSettingLbsTrack(userInfoGet.setLBSTrack == 0);
            user.setWeiboSinaBind((userInfoGet.weibo_sina == 1));
            user.setWeiboTencentBind((userInfoGet.weibo_tencent == 1));
            user.setWeiboRenrenBind((userInfoGet.weibo_renren == 1));
            Log.i(AccountController.class, String.format("eventUserInfoGet  DND=[%d],DNF=[%d],DNL=[%d]", userInfoGet.set_distrub, userInfoGet.setFollow, userInfoGet.setLBSTrack));
            // The record is saved before the listener is told. On a failed or empty reply neither
            // the save nor the listener call happens.
            if (dbProxy != null)
                dbProxy.UserDbSet(user);
            if (userinfoListener != null)
                userinfoListener.UserInfoGetEvent(user);
        }
    }

    /**
     * 更新用户信息
     *
     * @param user 用户信息
     * @return false-显示名称为空，未提交更新
     */
    public static boolean userInfoUpdate(AirContact user) {
        boolean result = true;
        // A null or blank display name stops the request here and returns false, with nothing sent
        // to the server.
        if (user.getDisplayName() != null && !user.getDisplayName().trim().equals("")) {
            if (user.getTag() != null && user.getTag().equals("")) {
                user.setTag("");
            }
            AirEngine.serviceUserInfoUpdate(user);
        } else {
            result = false;
        }
        return result;
    }

    public static void userInfoUpdateEvent(boolean isOk, StructUser user) {
        AirContact myInfo = AccountController.getUserInfo();
        if (isOk) {
            // These fields are captured before the copy from the reply and written back after it,
            // so an update reply leaves integral, photo count, settings, weibo binds,
            // second-password flag and ipoc type as they were.
            int integral = myInfo.getIntegral();
            int photocount = myInfo.getPhotoCount();
            boolean setDistrub = myInfo.isDistrub();
            int setFollow = myInfo.getFollow();
            boolean setLocation = myInfo.isLbsTrack();
            boolean isBindSinaWeibo = myInfo.isWeiboSinaBind();
            boolean isBindRenreWeibo = myInfo.isWeiboRenrenBind();
            boolean isBindTencentWeibo = myInfo.isWeiboTencentBind();
            boolean isPwd2 = myInfo.isPwd2();
            int ipocType = myInfo.getIpocidType();
            if (isOk && user != null) {
                AirContact.ConvertStructUserToContact(myInfo, user);
                myInfo.setIntegral(integral);
                myInfo.setPhotoCount(photocount);
                myInfo.setSettingDistrub(setDistrub);
                myInfo.setSettingFollow(setFollow);
                myInfo.setSettingLbsTrack(setLocation);
                myInfo.setWeiboSinaBind(isBindSinaWeibo);
                myInfo.setWeiboTencentBind(isBindTencentWeibo);
                myInfo.setWeiboRenrenBind(isBindRenreWeibo);
                myInfo.setPwd2(isPwd2);
                myInfo.setIpocidType(ipocType);
                if (dbProxy != null)
                    dbProxy.UserDbSet(myInfo);
            }
            // Whenever a reply is present after success, its name is passed on so the user's
            // display in channel member lists follows the change.
            if (user != null)
                ChannelController.ChannelMemberUpdateMyDisplay(user.name);
        }
        // The listener is also called on failure, and then receives the unchanged shared user.
        if (userinfoListener != null)
            userinfoListener.UserInfoUpdateEvent(isOk, myInfo);
    }

    /**
     * A profile counts as complete only when three conditions hold: the display name is not empty,
     * it does not equal the default built from the IMSI, and the photo id is neither empty nor
     * "0".
     */
    public static boolean userInfoCompletionCheck() {
        AirContact user = AccountController.getUserInfo();
        String defaultDisplay = "";
        // The default name is the four IMSI characters ending one before the last. For a
        // 15-character IMSI that is substring(10, 14). An IMSI shorter than six characters leaves
        // the default empty.
        if ((AccountController.getUserImsi().length() - 5) >= 1)
            defaultDisplay = AccountController.getUserImsi().substring(AccountController.getUserImsi().length() - 5, AccountController.getUserImsi().length() - 1);
        defaultDisplay = "" + defaultDisplay;
        if (Utils.isEmpty(user.getDisplayName()))
            return false;
        if (defaultDisplay.equals(user.getDisplayName().trim()))
            return false;
        if (Utils.isEmpty(user.getPhotoId()) || (user.getPhotoId() != null && user.getPhotoId().equals("0")))
            return false;
        return true;
    }

    private static String[] userInfoTagsEventHandle(boolean isOk, StructTags tagList) {
        String[] tags = null;
        // Returns null when the request failed or the reply has no tags, otherwise one string per
        // tag in reply order. tagList must not be null when isOk is true.
        if (isOk && tagList.tags != null) {
            tags = new String[tagList.tags.length];
            for (int i = 0; i < tagList.tags.length; i++) {
                tags[i] = tagList.tags[i].tag;
            }
        }
        return tags;
    }

    /**
     * 取爱好标签
     */
    public static void userInfoTagsHobbyGet() {
        AirEngine.serviceUserInfoTagsHobby(0);
    }

    public static void userInfoTagsHobbyGetEvent(boolean isOk, StructTags tagList) {
        String[] tags = userInfoTagsEventHandle(isOk, tagList);
        if (userinfoTagsListener != null)
            userinfoTagsListener.UserInfoTagsHobby(isOk, tags);
    }


    /**
     * 取用户行业标签
     */
    public static void userInfoTagsTradeGet() {
        AirEngine.serviceUserInfoTagsTrade(0);
    }

    public static void userInfoTagsTradeGetEvent(boolean isOk, StructTags tagList) {
        String[] tags = userInfoTagsEventHandle(isOk, tagList);
        if (userinfoTagsListener != null)
            userinfoTagsListener.UserInfoTagsTrade(isOk, tags);
    }

    /**
     * 查找大学
     *
     * @param name 名称
     */
    public static void userInfoTagsUniversitySearch(String name) {
        AirEngine.serviceUserInfoTagsUniversitySearch(name, 1, 50);
    }

    public static void userInfoTagsUniversitySearchEvent(boolean isOk, StructTags tagList) {
        String[] tags = userInfoTagsEventHandle(isOk, tagList);
        if (userinfoTagsListener != null)
            userinfoTagsListener.UserInfoTagsUniversitySearch(isOk, tags);
    }


    /**
     * 用户推荐人设定
     *
     * @param code 推荐码
     */
    public static void userInfoSetReferer(String code) {
        AirEngine.serviceUserInfoSetReferer(code);
    }

    public static void userInfoSetRefererEvent(int result, String referer) {
        AirContact contact = null;
        // A result of 0 is treated as success: the referrer is recorded on the shared user and
        // looked up among contacts. Any other result gives the listener a null contact.
        if (result == 0) {
            AccountController.getUserInfo().setReferrer(referer);
            contact = ContactController.getContact(referer);
        }
        if (userinfoRefererListener != null)
            userinfoRefererListener.UserInfoSetReferer(result, contact);
    }


    /**
     * 设置基本信息
     *
     * @param type   = USER_SETTING_DISTRUB不打扰
     *               USER_SETTING_FOLLOW区域跟随
     *               USER_SETTING_LOCATION位置跟踪
     *               USER_SETTING_ATTACH_ROOM跟随频道
     * @param val    = 1-不打扰；0-打扰
     *               = 1-隐身；0-广播出位置
     *               = 1-跟随上个频道；0-不跟随
     */
    public static void userInfoSetting(int type, int val) {
        AirEngine.serviceUserInfoSetting(type, val);
    }

    public static void userInfoSettingEvent(int type, String result) {
        // The value arrives as text and must parse as an int. Otherwise a NumberFormatException
        // leaves this method before any state changes or the listener is called.
        int set = Integer.parseInt(result);
        AirContact user = AccountController.getUserInfo();
        // An unknown type changes nothing on the user, but it is still logged and passed to the
        // listener.
        switch (type) {
            case USER_SETTING_DISTRUB:
                user.setSettingDistrub((set == 0));
                break;
            case USER_SETTING_FOLLOW:
                user.setSettingFollow(set);
                break;
            case USER_SETTING_LOCATION:
                user.setSettingLbsTrack((set == 0));
                break;
            case USER_SETTING_ATTACH_ROOM:
                user.setSettingAttach((set == 1));
                break;
        }
        Log.i(AccountController.class, String.format("eventUserInfoSetting type=[%d],set=[%d]", type, set));
        // SettingDistrub is called for every type with the raw parsed value, not only for the
        // distrub setting.
        if (userSettingListener != null)
            userSettingListener.SettingDistrub(type, set);
    }

    public static void systemNoticeLoadFromDB() {
        // The DBProxy fills the shared list passed to it. The unread count is then read from
        // storage, with 0 as the default when nothing was saved.
        if (dbProxy != null)
            dbProxy.SystemNoticeLoad(systemNotices);
        IOoperate io = new IOoperate();
        systemNoticesNewCount = io.getInt("notice_count", 0);
    }

    public static void systemNoticeNewClean() {
        // Resets the count and writes 0 to storage, so it stays cleared across restarts.
        systemNoticesNewCount = 0;
        IOoperate io = new IOoperate();
        io.putInt("notice_count", systemNoticesNewCount);
    }

    public static int systemNoticeNewCount() {
        return systemNoticesNewCount;
    }

    /**
     * Returns the live list itself, so callers see later additions and clears.
     */
    public static final List<AirNotice> systemNoticeList() {
        return systemNotices;
    }

    public static void systemNoticeListGet() {
        AirEngine.serviceNoticeGet();
    }

    public static void systemNoticeListClean() {
        // Clears memory and the database but leaves the unread count unchanged.
        systemNotices.clear();
        if (dbProxy != null)
            dbProxy.SystemNoticeClean();
    }

    public static void systemNoticeEvent(StructNotice notices) {
        int count = 0;
        // Each message is inserted at index 0, so within one batch the last message ends up first:
        // messages A, B, C are stored as C, B, A ahead of older notices.
        if (notices != null && notices.messages != null && notices.messages.length > 0) {
            for (int i = 0; i < notices.messages.length; i++) {
                AirNotice notice = new AirNotice();
                notice.setDescription(notices.messages[i].message);
                notice.setDateTime(notices.messages[i].dt_date + " " + notices.messages[i].dt_time);
                systemNotices.add(0, notice);
                if (dbProxy != null)
                    dbProxy.SystemNoticeAppend(notice);
            }
            // count is the batch size. For example, 3 messages on a stored count of 2 make the new
            // count 5, which is saved. A null or empty batch leaves count at 0, and the listener
            // is still called.
            count = notices.messages.length;
            systemNoticesNewCount = systemNoticesNewCount + notices.messages.length;
            IOoperate io = new IOoperate();
            io.putInt("notice_count", systemNoticesNewCount);
        }
        if (accountNoticeListener != null)
            accountNoticeListener.onSystemNoticeEvent(systemNotices, count);
    }

    /**
     * A single push hands its text to the listener as one string. A null push is ignored.
     */
    public static void systemPushEvent(StructPush push) {
        if (push != null) {
            if (accountPushListener != null)
                accountPushListener.onSystemPush(push.content_text);
        }
    }

    /**
     * A batch push collects the texts in reply order into one array. A null or empty batch
     * produces no listener call.
     */
    public static void systemPushEvent(StructPushList notices) {
        if (notices != null && notices.pushList != null && notices.pushList.length > 0) {
            String[] messages = new String[notices.pushList.length];
            for (int i = 0; i < notices.pushList.length; i++) {
                messages[i] = notices.pushList[i].content_text;
            }
            if (accountPushListener != null)
                accountPushListener.onSystemPush(messages);
        }
    }

    public static void systemReport(String json) {
        // Reports that Utils.isEmpty rejects are not sent to the engine.
        if (!Utils.isEmpty(json))
            AirEngine.serviceSystemReport(json);
    }
}
