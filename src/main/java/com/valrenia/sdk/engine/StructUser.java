/*
 * Plain mutable record of one user's account, profile, settings and resource fields, all public
 * with no accessors. The constructor sets every String field to empty and every int field to zero,
 * so code reading a fresh instance never meets a null string. Only photo, gifts and resources
 * start as null. The USER_STATE constants are declared here, and the default state of 0 equals
 * USER_STATE_ONLINE.
 */
package com.valrenia.sdk.engine;

public class StructUser {
	public String	ipocid;					// 用户ID号
	public String	imsi;					// SPID
	public String	user;					// SIP帐号
	public String	email;					// EMAIL帐号
	public String	password;				// SIP密码
	public int		pwd2;					// SIP密码
	public String	name;					// 显示名
	public String	tag;					// 标签
	public String	iphonenumber;
	public String	iemail;
	public String	iqq;
	public String	imsn;
	public String	birthday;				// 生日 由1970年1月1日为基准计算
	public int		sex;					// 性别 1 man 2 woman

	public int		type;					// 类型 0: (same location) 1:(near) 2:
											// (anonymous) 3:(client) 4:(sos phone) 5: (temporary group)
	public String	smscenter;
	public int		relation;
	public int		index;
	public int		indexgroup;
	public String	photoId;				// 头像ID
	public int		photoCount;				// 头像引用计数
	public int		state;					// 状态类型
	public String	info;					// 心情
	public String	referrer;				// 推合人
	public String	remark;					// 备注
	public int		refType;				// 推合类型:0由我带来，1由我亲自邀请
	public String	address;				// 地区信息
	public String	hobby;					// 训练爱好
	public String	trade;					// 行业
	public String	university;				// 学校信息
	public String	corporation;			// 公司
	public String	date;					// 上次更新时间

	public byte[]	photo;					// 头像
	public int		ipocid_type;			// ipocid的类型，1：公共区域ID，2：E世界ID， 3：E应用ID 4：IOS推送ID 5：GCM推送ID

	/**
	 * gifts and resources are null both here and after the constructor, so readers must check them
	 * before iterating.
	 */
	public StructGift[] gifts           = null;     // 获得的礼物列表
	public int giftFlag                 = 0;        // 礼物状态
	public StructImage[] resources      = null;     // 照片等资源信息
	public String version               = "";       // 软件版本号
	public String dist                  = "";       // 区域（通过手机界面优先）
	public String attachRoomId          = "";       // 到会所后当前附着的会所ROOMID
	public int set_distrub              = 0;        // 设置-免打扰
	public int setFollow                = 0;        // 设置-定位
	public int setLBSTrack              = 0;
	public int setAutoAttach            = 0;
	public int weibo_sina               = 0;
	public int weibo_tencent            = 0;
	public int weibo_renren             = 0;
	

    /**
     * State values; a zero state, the constructor default, equals USER_STATE_ONLINE.
     */
    public static final int USER_STATE_ONLINE = 0;
    public static final int USER_STATE_OFFLINE = 1;
    public static final int USER_STATE_BUSY = 2;
    public static final int USER_STATE_UNKNOWN = 3;
    
	/**
	 * Repeats the field initializers where they exist, so both paths give the same defaults.
	 */
	public StructUser() {
		ipocid = "";
		imsi = "";
		user = "";
		email = "";
		password = "";
		pwd2 = 0;
		name = "";
		tag = "";
		iphonenumber = "";
		iemail = "";
		iqq = "";
		imsn = "";
		birthday = "";
		sex = 0;
		type = 0;
		smscenter = "";
		relation = 0;
		index = 0;
		indexgroup = 0;
		photoId = "";
		photoCount = 0;
		state = 0;
		info = "";
		referrer = "";
		remark = "";
		refType = 0;
		address = "";
		hobby = "";
		trade = "";
		university = "";
		corporation = "";
		date = "";
		// photo, gifts and resources are the only object fields left null; every String gets an
		// empty default.
		photo = null;
		gifts = null;
		giftFlag = 0;
		resources = null;
		version = "";
		dist = "";
		attachRoomId = "";
		set_distrub = 0;
        setFollow = 0;
        setLBSTrack = 0;
        setAutoAttach = 0;
        weibo_sina = 0;
        weibo_tencent = 0;
        weibo_renren = 0;
        ipocid_type = 0;
	}
}
