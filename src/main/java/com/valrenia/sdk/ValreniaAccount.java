/*
 * Singleton facade that applications use to start the engine, configure the server, log in and
 * out, and receive account events. Configuration calls write into AccountController's static
 * fields or forward to it. Before each match, login or logout, this object registers itself as the
 * controller's account listener. The controller's callbacks (UserAccountMatch, UserLoginEvent,
 * UserHeartbeatEvent, UserLogoutEvent) then land here and are relayed to the OnAccountListener.
 * Credentials are kept in static fields and reused by Login(user) and NetworkOpen.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.controller.ContactController;
import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.AccountPushListener;
import com.valrenia.sdk.listener.UserAccountListener;
import com.valrenia.sdk.util.IOoperate;

/**
 * ValreniaAccount提供用于账号管理的方法
 */
public final class ValreniaAccount implements UserAccountListener, AccountPushListener {
    /**
     * 账号操作的成功
     */
    public final static int ACCOUNT_RESULT_OK = 0;
    /**
     * 账号用户ID或者密码错误
     */
    public final static int ACCOUNT_RESULT_ERR_INVALID = 1;
    /**
     * 账号用户不存在
     */
    public final static int ACCOUNT_RESULT_ERR_USER_NOTEXIST = 2;
    /**
     * 账号密码错误
     */
    public final static int ACCOUNT_RESULT_ERR_USER_PWD = 3;
    /**
     * 账号已被举报列入黑名单
     */
    public final static int ACCOUNT_RESULT_ERR_USER_IN_BLACKLIST = 4;
    /**
     * 账号用户已经修改过密码
     */
    public final static int ACCOUNT_RESULT_ERR_PWD_DUP = 5;
    /**
     * 账号服务不可用
     */
    public final static int ACCOUNT_RESULT_ERR_SERVER_UNAVAILABLE = 6;
    /**
     * 账号使用数量限制
     */
    public final static int ACCOUNT_RESULT_ERR_ACCOUNT_LIMITED = 7;
    /**
     * 账号密码是无效的
     */
    public final static int ACCOUNT_RESULT_ERR_CODE_EXPIRE = 8;
    /**
     * 账号网络问题
     */
    public final static int ACCOUNT_RESULT_ERR_NETWORK = 9;
    /**
     * 账号已经存在
     */
    public final static int ACCOUNT_RESULT_ERR_SINGLE = 10;

    /**
     * Trace mode values passed to AccountController.traceMode, matching the 0/1/2 documented on
     * ValreNiaConfig.
     */
    public final static int TRACE_MODE_ON_SCREEN = 0;
    public final static int TRACE_MODE_ON_FILE = 1;
    public final static int TRACE_MODE_OFF = 2;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ValreniaAccount mInstance = new ValreniaAccount();
    /**
     * Static guard so ValreNiaRun starts the controller only once per process.
     */
    private static boolean isServiceRunning = false;
    /**
     * Holds the user passed to AccountMatch, or the password from setUserIdAndPwd or Login(user,
     * pass). Whichever of these ran last decides what Login(user) and NetworkOpen send as the key.
     */
    private static String userKey = "";
    private static String userId = "";
    private static String userName = "";
    /**
     * When either listener is null, the matching events are received here and dropped.
     */
    private OnAccountListener onAccountListener = null;
    private OnSystemListener onSystemListener = null;

    private ValreniaAccount() {
    }

    /**
     * 获取AriTalkeeAccount单例
     *
     * @return
     */
    public static ValreniaAccount getInstance() {
        return mInstance;
    }

    /**
     * 设置账号状态监听
     *
     * @param listener
     */
    public void setOnAccountListener(OnAccountListener listener) {
        onAccountListener = listener;
    }

    /**
     * 设置透传推送监听
     *
     * @param listener
     */
    public void setOnSystemListener(OnSystemListener listener) {
        // Registers this object as the push listener on every call, even when given null. Pushes
        // then still arrive here and are dropped while onSystemListener is null.
        AccountInfoController.setAccountPushListener(this);
        onSystemListener = listener;
    }

    /**
     * 启动SDK引擎(必须第一个调用)
     */
    public void ValreNiaRun() {
        // Starts the controller and sets manual answer mode for incoming sessions once. Later
        // calls do nothing, including calls made after Logout.
        if (!isServiceRunning) {
            AccountController.serviceRun();
            SessionController.SessionDialogAnswerMode(AirSession.INCOMING_MODE_MANUALLY);
            isServiceRunning = true;
        }
    }

    /**
     * 配置IP的服务地址和端口号
     *
     * @param serverAddress 服务器IP地址
     * @param serverPort    服务器端口号
     * @param deviceId      客户端设备ID
     * @param traceMode     引擎打印日志的模式.(0=屏幕显示/1=文件存储/2=关闭log)
     */
    public void ValreNiaConfig(String serverAddress, int serverPort, String deviceId, int traceMode) {
        // The values go straight into AccountController's static fields, and nothing here checks
        // the address, port or device id.
        AccountController.DM_CENTER_IP = serverAddress;
        AccountController.DM_CENTER_PORT = serverPort;
        AccountController.DEVICE_ID = deviceId;
        AccountController.traceMode(traceMode);
    }

    /**
     * 配置IP的服务地址和端口号
     *
     * @param serverAddress 服务器IP地址
     * @param serverPort    服务器端口号
     * @param deviceId      客户端设备ID
     */
    public void ValreNiaConfig(String serverAddress, int serverPort, String deviceId) {
        AccountController.DM_CENTER_IP = serverAddress;
        AccountController.DM_CENTER_PORT = serverPort;
        AccountController.DEVICE_ID = deviceId;
    }

    /**
     * 配置设备ID
     *
     * @param deviceId 客户端设备ID
     */
    public void ValreNiaConfig(String deviceId) {
        AccountController.DEVICE_ID = deviceId;
    }

    /**
     * 配置引擎打印日志的模式
     *
     * @param traceMode 引擎打印日志的模式.(0=屏幕显示/1=文件存储/2=关闭log)
     */
    public void ValreNiaConfig(int traceMode) {
        AccountController.traceMode(traceMode);
    }

    /**
     * 查询当前引擎服务的状态
     *
     * @return 返回值说明: 成功/失败
     */
    public boolean isEngineRunning() {
        return AccountController.accountState();
    }

    /**
     * 引擎服务状态查询
     */
    public boolean isAccountRunning() {
        return AccountController.isAccountRunning();
    }

    /**
     * 生成加密后的字符串, 用于账号操作
     *
     * @param user        用户的ID
     * @param displayname 用户的名字
     * @param code        SDK授权证书
     */
    public void AccountMatch(String user, String displayname, String code) {
        // Starts the engine first, so callers do not need to call ValreNiaRun themselves.
        ValreNiaRun();
        // The user argument is stored as userKey, not userId, so a later Login(user) sends it as
        // the key. The display name becomes what getUserName returns.
        userKey = user;
        userName = displayname;
        AccountController.setUserAccountListener(this);
        AccountController.userAccountMatch(user, displayname, code);
    }

    /**
     * 设置用户ID和用户密码
     *
     * @param id       用户的ID
     * @param password 用户密码
     */
    public void setUserIdAndPwd(String id, String password) {
        userId = id;
        userKey = password;
    }

    /**
     * 查询当前用户的ID
     *
     * @return String 当前用户的ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 查询当前用户的用户名
     *
     * @return String 当前用户的用户名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 清除业务数据库
     */
    public void dbProxyCleanData() {
        AccountController.DbLocalDataClean();
    }

    /**
     * 设置业务数据库
     *
     * @param proxy 业务数据库
     */
    public void dbProxySet(DBProxy proxy) {
        AccountController.SetDbProxy(proxy);
        ChannelController.SetDbProxy(proxy);
        ContactController.SetDbProxy(proxy);
        AccountInfoController.SetDbProxy(proxy);
        MessageController.SetDbProxy(proxy);
        SessionController.SetDbProxy(proxy);
    }

    /**
     * 使用加密码(userKey),登录到DM服务器
     *
     * @param user 用户的ID
     */
    public void Login(String user) {
        // Sends the userKey left by an earlier AccountMatch, setUserIdAndPwd or two-argument
        // Login. If none of them ran, userKey still holds its initial value.
        ValreNiaRun();
        userId = user;
        AccountController.setUserAccountListener(this);
        AccountController.login(user, userKey, true);
    }

    /**
     * 登录到DM服务器
     *
     * @param user 用户的ID
     * @param pass 用户密码
     */
    public void Login(String user, String pass) {
        ValreNiaRun();
        userId = user;
        userKey = pass;
        AccountController.setUserAccountListener(this);
        AccountController.login(user, pass, true);
    }

    /**
     * 注销账号
     */
    public void Logout() {
        ValreNiaRun();
        AccountController.setUserAccountListener(this);
        // The listener is registered again so the logout result can reach UserLogoutEvent.
        AccountController.logout(false);
    }

    /**
     * 手机开机登录
     */
    public void loginAutoBoot(String user, String pass) {
        // Unlike the other login paths, this neither starts the engine nor registers this object
        // as listener. It also leaves userId and userKey unchanged.
        AccountController.loginAutoBoot(user, pass);
    }

    /**
     * 处理账号匹配的结果
     */
    public void UserAccountMatch(boolean isOk, AirContact airUser) {
        // Any failed match is reported as ACCOUNT_RESULT_ERR_NETWORK, whatever the cause.
        int result = ACCOUNT_RESULT_ERR_NETWORK;
        if (isOk)
            result = ACCOUNT_RESULT_OK;
        // A null contact gives an empty ipocId rather than a null one.
        String ipocId = "";
        if (airUser != null)
            ipocId = airUser.getIpocId();
        if (onAccountListener != null)
            onAccountListener.onAccountMatch(result, ipocId);
    }

    /**
     * 处理心跳包结果
     *
     * @param result 注册返回码
     */
    public void UserHeartbeatEvent(int result) {
        // For ACCOUNT_RESULT_ERR_SINGLE (10) and ACCOUNT_RESULT_ERR_USER_IN_BLACKLIST (4),
        // IOoperate.clean runs before the listener is told. Every other code passes straight
        // through.
        if (result == ACCOUNT_RESULT_ERR_SINGLE || result == ACCOUNT_RESULT_ERR_USER_IN_BLACKLIST) {
            new IOoperate().clean();
        }
        if (onAccountListener != null)
            onAccountListener.onHeartbeat(result);
    }

    /**
     * 处理用户登录的状态
     *
     * @param status 用户登录的注册返回码
     */
    public void UserLoginEvent(int status, AirContact user) {
        // Only the status is forwarded; the contact argument is not passed on.
        if (onAccountListener != null)
            onAccountListener.onLogin(status);
    }

    /**
     * 处理长连接的状态
     *
     * @param isOk true=长连接成功
     */
    public void UserRegisterEvent(boolean isOk, AirContact user) {
    }

    /**
     * 处理用户注销
     */
    public void UserUnregisterEvent() {
    }

    /**
     * 处理用户注销
     */
    public void UserLogoutEvent(boolean isOk) {
        // The listener hears about the logout whether isOk is true or false.
        if (onAccountListener != null)
            onAccountListener.onLogout();
    }

    /**
     * 短连接时使用。TCP长连接时此方法可不调用。
     */
    public void NetworkOpen() {
        // Sends the stored userId and userKey, so it depends on an earlier Login or
        // setUserIdAndPwd having filled them.
        AccountController.NetworkConnectionOpen(userId, userKey);
    }

    /**
     * 短连接时使用。TCP长连接时此方法可不调用。关闭连接。
     */
    public void NetworkClose() {
        AccountController.NetworkConnectionClose();
    }

    /**
     * Forwards the free-form string to AccountInfoController unchanged. There is no engine or
     * login check first.
     */
    public void SystemCustomReport(String info) {
        AccountInfoController.systemReport(info);
    }

    /**
     * This overload carries a single id. The array overload below carries parameters instead. Both
     * are dropped while no system listener is set.
     */
    @Override
    public void onSystemPush(String ipocFrom) {
        if (onSystemListener != null)
            onSystemListener.onSystemCustomPush(ipocFrom);
    }

    @Override
    public void onSystemPush(String[] param) {
        if (onSystemListener != null)
            onSystemListener.onSystemCustomPush(param);
    }

}
