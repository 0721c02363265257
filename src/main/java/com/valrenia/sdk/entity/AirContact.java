/*
 * Holds one contact's profile, presence, photo, gift and talk-group data as a serializable bean,
 * and binds parts of it into Android views. Data comes in from the engine's StructUser through
 * ConvertStructUserToContact, or from another contact through copy. Several setters normalise or
 * derive values on the way in: setVersion, setPhoneBookName, setReferrer, setPhotoId and
 * setLevelInChatroom. The photos list, photoId and photoCount are kept together, with
 * PhotosUpdate, PhotosRemove and setPhotoId adjusting the count or the list head. The view helpers
 * expect layouts whose children sit at fixed indexes and resource-id arrays in a fixed order.
 */
package com.valrenia.sdk.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable so a contact can be passed as one object; every non-transient field is
 * serialised, so any field type added later must be serialisable too.
 */
public class AirContact implements Serializable
{
	/**
	 * Kept fixed so serialized forms written earlier still load; changing it makes those older
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 性别
	public static final int SEX_NONE = 0;

	/**
	 * Sex codes read by matchSexAndAge, getGiftRecvId and getGiftSendId; any other value takes the
	 * same branch as SEX_NONE in all three.
	 */
	public static final int SEX_MAN = 1;

	public static final int SEX_WOMEN = 2;

	// 引荐类型
	public static final int REFTYPE_NORMAL = 0;

	/**
	 * Referral codes; matchRef hides the view for REFTYPE_NORMAL and picks resIds[0] or resIds[1]
	 * for upline or downline.
	 */
	public static final int REFTYPE_UPLINE = 1;

	public static final int REFTYPE_DOWNLINE = 2;

	// 通讯录关系类型
	public static final int CONTACT_RELATION_FIRENDS = 0;

	/**
	 * Relation codes stored through setRelation; the relation field defaults to
	 * CONTACT_RELATION_NONE.
	 */
	public static final int CONTACT_RELATION_FOUCS = 1;

	public static final int CONTACT_RELATION_FOUCS_ME = 2;

	public static final int CONTACT_RELATION_FIRENDS_AND_FOUCS = 5;

	public static final int CONTACT_RELATION_NONE = 10;

	// 对讲组内用户权限
	public static final int CURSETYPE_CREATEER = 1;

	/**
	 * Talk-group role codes; cusertype defaults to CURSETYPE_NONE, and the sort-seed constants
	 * below rank these same roles.
	 */
	public static final int CURSETYPE_MANAGER = 2;

	public static final int CURSETYPE_USER = 3;

	public static final int CURSETYPE_NONE = 4;

	public static final int CURSETYPE_CONTROLLER = 8;

	// 联系人类型
	public static final int CONTACT_TYPE_UA = 0; // 普通用户类型

	/**
	 * ConvertStructUserToContact branches on these: CONTACT_TYPE_UA gets a leading space on its
	 * name, while every other type falls back to ipocId when the name is blank.
	 */
	public static final int CONTACT_TYPE_TEST = 1; // 实验用户类型

	public static final int CONTACT_TYPE_NOMAL = 2; // 已接受普通用户及微信用户

	public static final int CONTACT_TYPE_SERVICE = 3; // 任我行用户

	// 联系人显示信息
	public static final int CONTACT_STATE_NONE = 0;

	/**
	 * The state field has no initializer, so it starts at 0, which equals CONTACT_STATE_NONE.
	 */
	public static final int CONTACT_STATE_ONLINE = 1;

	public static final int CONTACT_STATE_ONLINE_BG = 2;

	public static final int CONTACT_PHOTO_SIZE = 64;

	public static final int CONTACT_REMARK_LENGTH = 9;

	public static final int IN_CHAT_STATE_ONLINE = 1;

	/**
	 * stateInChat starts at IN_CHAT_STATE_OFFLINE until a setter changes it.
	 */
	public static final int IN_CHAT_STATE_QUEUE = 2;

	public static final int IN_CHAT_STATE_OFFLINE = 3;

	// 用户鉴权授权等级
	public static final int IPOCID_TYPE_NORMAL = 0; // 普通用户

	/**
	 * ipocidType starts at 0, matching IPOCID_TYPE_NORMAL.
	 */
	public static final int IPOCID_TYPE_LIANG = 1; // 实名鉴权用户

	public static final int IPOCID_TYPE_GUAN = 2; // 签约会员

	public static final int IPOCID_TYPE_ZUN = 3; // 签约尊贵用户

	// 联系人排序基准
	protected static final int CHAT_SORT_SEED_OFFLINE_CONTROLLER = -3000;

	/**
	 * Every offline seed is negative and every online seed positive, with CHAT_SORT_SEED_ME above
	 * them all, so ordering by seed separates online from offline members first. Within each group
	 * the role order is the same: creator, manager, controller, user, none.
	 */
	protected static final int CHAT_SORT_SEED_OFFLINE_CREATER = -1000;

	protected static final int CHAT_SORT_SEED_OFFLINE_MANAGER = -2000;

	protected static final int CHAT_SORT_SEED_OFFLINE_USER = -4000;

	protected static final int CHAT_SORT_SEED_OFFLINE_NONE = -5000;

	protected static final int CHAT_SORT_SEED_ONLINE_NONE = 1000;

	protected static final int CHAT_SORT_SEED_ONLINE_CONTROLLER = 3000;

	protected static final int CHAT_SORT_SEED_ONLINE_USER = 2000;

	protected static final int CHAT_SORT_SEED_ONLINE_MANAGER = 4000;

	protected static final int CHAT_SORT_SEED_ONLINE_CREATER = 5000;

	protected static final int CHAT_SORT_SEED_ME = 6000;

	/**
	 * Starts at 0, which lies between the offline and online seed ranges; nothing in this class
	 * assigns it.
	 */
	public int chatSortSeed = 0;

	private String alphaIndex;

	public String getAlphaIndex()
	{
		return alphaIndex;
	}

	public void setAlphaIndex(String indexTag)
	{
		this.alphaIndex = indexTag;
	}

	private int sortSeed = 0;

	public void setSortSeed(int sortSeed)
	{
		this.sortSeed = sortSeed;
	}

	public int getSortSeed()
	{
		return sortSeed;
	}

	private String ipocId = ""; // iPOC用户的唯一标识

	public String getIpocId()
	{
		return ipocId;
	}

	/**
	 * Writes ipocId into the TextView at child 0, makes the ImageView at child 1 visible, and sets
	 * the text size in scaled pixels. A null parent does nothing; children of other types throw
	 * ClassCastException.
	 */
	public void getIpocId(LinearLayout parent, float size, int[] resIds)
	{
		if (parent != null)
		{
			TextView text = (TextView) parent.getChildAt(0);
			ImageView view = (ImageView) parent.getChildAt(1);
			view.setVisibility(android.view.View.VISIBLE);
			text.setText(ipocId);
			text.setTextSize(size);
		}
	}

	public void setIpocId(String ipocId)
	{
		this.ipocId = ipocId;
	}

	private String imsi = ""; // 国际用户识别码

	public void setImsi(String imsi)
	{
		this.imsi = imsi;
	}

	public String getImsi()
	{
		return imsi;
	}

	private String user = ""; // 原始用户名

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	private int userId = 0; // userId

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	private String displayName = ""; // 显示名称

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Every branch of the switch sets opaque black, so giftIdInChatroom does not change the colour
	 * as written; a distinct level colour belongs in its own case.
	 */
	public void getDisplayName(TextView nickName)
	{
		switch (giftIdInChatroom)
		{
		case 1:
			nickName.setTextColor(0xff000000);
			break;

		case 2:
			nickName.setTextColor(0xff000000);
			break;

		default:
			nickName.setTextColor(0xff000000);
			break;
		}
		// Shows displayName unless Utils.isEmpty rejects it, then ipocId, and otherwise a fixed
		// placeholder label.
		nickName.setText(!Utils.isEmpty(displayName) ? displayName : (!Utils.isEmpty(ipocId) ? ipocId : "联系人"));
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	private String Tag = ""; // 个性签名/标签签名

	public String getTag()
	{
		return Tag;
	}

	public void setTag(String tag)
	{
		this.Tag = tag;
	}

	/**
	 * Stored and returned as the same array reference, and copy shares that array between
	 * contacts.
	 */
	private byte[] photo = null; // 家园头像

	public byte[] getPhoto()
	{
		return photo;
	}

	public void setPhoto(byte[] photo)
	{
		this.photo = photo;
	}

	private String iPhoneNumber = ""; // 手机号码

	public String getiPhoneNumber()
	{
		return iPhoneNumber;
	}

	public void setiPhoneNumber(String iPhoneNumber)
	{
		this.iPhoneNumber = iPhoneNumber;
	}

	private String iEmail = ""; // 邮箱地址

	public String getiEmail()
	{
		return iEmail;
	}

	public void setiEmail(String iEmail)
	{
		this.iEmail = iEmail;
	}

	private String iQq = ""; // QQ

	public String getiQq()
	{
		return iQq;
	}

	public void setiQq(String iQq)
	{
		this.iQq = iQq;
	}

	private String iMsn = ""; // MSN

	public String getiMsn()
	{
		return iMsn;
	}

	public void setiMsn(String iMsn)
	{
		this.iMsn = iMsn;
	}

	private String address = ""; // 地址

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	private String birthday = ""; // 生日

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	private int state; // 在线状态

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	private int stateInChat = IN_CHAT_STATE_OFFLINE; // 对讲组中的状态

	public int getStateInChat()
	{
		return stateInChat;
	}

	public void setStateInChat(int state)
	{
		this.stateInChat = state;
	}

	private int age; // 年龄

	public int getAge()
	{
		return age;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	private String sessionCode = ""; // 会话码

	public String getSessionCode()
	{
		return sessionCode;
	}

	public void setSessionCode(String sessionCode)
	{
		this.sessionCode = sessionCode;
	}

	private String pwd = ""; // 密码

	public String getPwd()
	{
		return pwd;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	private int sex = SEX_NONE; // 性别: 1 男, 2 女

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	/**
	 * Defaults to CONTACT_TYPE_NOMAL, not CONTACT_TYPE_UA, so a fresh contact takes the blank-name
	 * fallback branch in ConvertStructUserToContact.
	 */
	private int type = CONTACT_TYPE_NOMAL; // 用户类型: 0: 普通用户; 1: Test用户; 2:普通用户及微信用户

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	private String version = ""; // 版本号

	/**
	 * Null or empty input is stored as "0", so after this call the field is never empty.
	 */
	public void setVersion(String version)
	{
		if (version == null || version.length() == 0)
		{
			this.version = "0";
		}
		else
		{
			this.version = version;
		}
	}

	public String getVersion()
	{
		// The field starts as an empty string, so a contact whose setVersion was never called
		// reports "0" here, and this getter also writes that "0" back.
		if (version == null || version.length() == 0)
		{
			version = "0";
		}
		return version;
	}

	private String phoneBookName = ""; // 通讯录姓名

	public String getPhoneBookName()
	{
		return phoneBookName;
	}

	public void setPhoneBookName(String phoneBookName)
	{
		// A null argument is ignored and the previous value kept, so the field stays non-null as
		// long as it is only set here.
		if (phoneBookName != null)
			this.phoneBookName = phoneBookName;
	}

	/**
	 * Role of this contact in the current talk group; it can be set through the three-argument
	 * constructor.
	 */
	private int cusertype = CURSETYPE_NONE; // 当前对讲组内的用户权限

	public int getCusertype()
	{
		return cusertype;
	}

	public void setCusertype(int cusertype)
	{
		this.cusertype = cusertype;
	}

	private int integral; // 用户的积分

	public int getIntegral()
	{
		return integral;
	}

	public void setIntegral(int integral)
	{
		this.integral = integral;
	}

	private AirNotice thread = null; // 置顶用户的线程

	public AirNotice getThread()
	{
		return thread;
	}

	public void setThread(AirNotice thread)
	{
		this.thread = thread;
	}

	private String referrer = ""; // 我的引荐人

	public String getReferrer()
	{
		return referrer;
	}

	public void setReferrer(String referrer)
	{
		// As with setPhoneBookName, a null argument leaves the current referrer unchanged.
		if (referrer != null)
			this.referrer = referrer;
	}

	private int refType = REFTYPE_NORMAL; // 引荐类型: 0 普通用户 １我的上级 ２我的下级 

	public int getRefType()
	{
		return refType;
	}

	public void setRefType(int refType)
	{
		this.refType = refType;
	}

	private String hobby = ""; // 爱好

	public void setHobby(String hobby)
	{
		this.hobby = hobby;
	}

	public String getHobby()
	{
		return hobby;
	}

	private String job = ""; // 职业

	public void setJob(String job)
	{
		this.job = job;
	}

	public String getJob()
	{
		return job;
	}

	private String university = ""; // 毕业学校

	public void setUniversity(String university)
	{
		this.university = university;
	}

	public String getUniversity()
	{
		return university;
	}

	private String corporation = ""; // 工作单位

	public void setCorporation(String corporation)
	{
		this.corporation = corporation;
	}

	public String getCorporation()
	{
		return corporation;
	}

	/**
	 * setGiftCategory and copy store the caller's list reference, and ConvertStructUserToContact
	 * clears and refills whichever list is current, so a shared list changes for every holder.
	 */
	private List<AirGiftCategory> giftCategory = new ArrayList<AirGiftCategory>(); // 礼品相关列表

	public void setGiftCategory(List<AirGiftCategory> gift)
	{
		this.giftCategory = gift;
	}

	public List<AirGiftCategory> getGiftCategory()
	{
		return giftCategory;
	}

	private int giftFlag = 0; // 礼物标记

	public void setGiftFlag(int giftFlag)
	{
		this.giftFlag = giftFlag;
	}

	public int getGiftFlag()
	{
		return giftFlag;
	}

	/**
	 * Read by getDisplayName's colour switch.
	 */
	private int giftIdInChatroom; // 在对讲组内的用户等级，依此决定Name颜色

	public void setGiftIdInChatroom(int giftIdInChatroom)
	{
		this.giftIdInChatroom = giftIdInChatroom;
	}

	public int getGiftIdInChatroom()
	{
		return giftIdInChatroom;
	}

	private boolean loading = false; // 头像是否在刷新中

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	private int ipocidType = 0; // 鉴权类型

	public int getIpocidType()
	{
		return ipocidType;
	}

	public void setIpocidType(int ipocidType)
	{
		this.ipocidType = ipocidType;
	}

	public boolean isLoading()
	{
		return loading;
	}

	/**
	 * Switches on the refType argument, not the field. resIds needs at least two entries, and an
	 * unknown code leaves the view's visibility and image as they were.
	 */
	public void matchRef(ImageView v, int refType, int[] resIds)
	{
		switch (refType)
		{
		case REFTYPE_NORMAL:
			v.setVisibility(android.view.View.GONE);
			break;
		case REFTYPE_UPLINE:
			v.setVisibility(android.view.View.VISIBLE);
			v.setImageResource(resIds[0]);
			break;
		case REFTYPE_DOWNLINE:
			v.setVisibility(android.view.View.VISIBLE);
			v.setImageResource(resIds[1]);
			break;
		default:
		}
	}

	/**
	 * Only sex is read. resIds needs five entries in order: male icon, male background, female
	 * icon, female background, neutral background.
	 */
	public void matchSexAndAge(ImageView v, View bg, int[] resIds)
	{
		{
			switch (sex)
			{
			case SEX_MAN:
				v.setVisibility(android.view.View.VISIBLE);
				v.setImageResource(resIds[0]);
				bg.setBackgroundResource(resIds[1]);
				break;
			case SEX_WOMEN:
				v.setVisibility(android.view.View.VISIBLE);
				v.setImageResource(resIds[2]);
				bg.setBackgroundResource(resIds[3]);
				break;
			case SEX_NONE:
			default:
				bg.setBackgroundResource(resIds[4]);
				v.setVisibility(android.view.View.GONE);
				break;
			}
		}
	}

	/**
	 * Mirrors getGiftSendId: a man maps to 2 here and 1 there, a woman to 1 here and 2 there, and
	 * anyone else to 0 in both.
	 */
	public int getGiftRecvId()
	{
		switch (sex)
		{
		case SEX_MAN:
			return 2;
		case SEX_WOMEN:
			return 1;
		case SEX_NONE:
		default:
			return 0;
		}
	}

	/**
	 * Total level; setLevelInChatroom splits it into the three fields below.
	 */
	private int levelInChatroom = 0; // 在对讲组内的总等级数值

	private int level10 = 0; // 对讲组3阶时的级别数

	private int level5 = 0; // 对讲组2阶时的级别数

	private int level1 = 0; // 对讲组1阶时的级别数即未升阶时的级别数

	/**
	 * Needs at least three ImageView children: child 2 shows level1, child 1 level5 and child 0
	 * level10. A count inside its accepted range picks array[count-1]; anything else, including 0,
	 * shows drawableRes. For example, levelInChatroom 27 shows level10Array[1], level5Array[0] and
	 * level1Array[1].
	 */
	public void matchLevelInChannel(LinearLayout parent, int[] level1Array, int[] level5Array, int[] level10Array, int drawableRes)
	{
		ImageView level1 = (ImageView) parent.getChildAt(2);
		level1.setImageResource(getLevel1() > 0 && getLevel1() < 5 ? level1Array[getLevel1() - 1] : drawableRes);

		ImageView level5 = (ImageView) parent.getChildAt(1);
		level5.setImageResource(getLevel5() > 0 && getLevel5() < 5 ? level5Array[getLevel5() - 1] : drawableRes);

		ImageView level10 = (ImageView) parent.getChildAt(0);
		level10.setImageResource(getLevel10() > 0 && getLevel10() <= 5 ? level10Array[getLevel10() - 1] : drawableRes);
	}

	public int getGiftSendId()
	{
		switch (sex)
		{
		case SEX_MAN:
			return 1;
		case SEX_WOMEN:
			return 2;
		case SEX_NONE:
		default:
			return 0;
		}
	}

	public int getGiftRecvTotal()
	{
		return 0;
	}

	public int getGiftSentTotal()
	{
		return 0;
	}

	public int getGiftStoreTotal()
	{
		return 0;
	}

	public void updateGift(int category, int giftId, int giftCount)
	{
	}

	/**
	 * Returns true as soon as any entry is in CATEGORY_RECV with flag 1; a null or empty list
	 * gives false.
	 */
	public boolean isGiftRecvNew()
	{
		boolean ret = false;
		if (giftCategory != null)
		{
			for (int i = 0; i < giftCategory.size(); i++)
			{
				if (giftCategory.get(i).getCategory() == AirGiftCategory.CATEGORY_RECV && giftCategory.get(i).getFlag() == 1)
				{
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	// --- Static method ---
	public static void copy(AirContact x, AirContact y)
	{
		// Copies from y into x, target first, and does nothing if either is null. Only the fields
		// assigned below move across; the rest of x keeps its own values.
		if (y == null || x == null)
		{
			return;
		}

		x.ipocId = y.getIpocId();
		x.userId = y.getUserId();
		x.displayName = y.getDisplayName();
		x.Tag = y.getTag();
		x.photo = y.getPhoto();
		// Assigned directly rather than through setPhotoId, so x's photos list is neither
		// reordered nor extended.
		x.photoId = y.getPhotoId();
		x.iPhoneNumber = y.getiPhoneNumber();
		x.iEmail = y.getiEmail();
		x.iQq = y.getiQq();
		x.iMsn = y.getiMsn();
		x.address = y.getAddress();
		x.birthday = y.getBirthday();
		x.state = y.getState();
		x.age = y.getAge();
		x.sessionCode = y.getSessionCode();
		x.cusertype = y.getCusertype();
		x.integral = y.getIntegral();
		x.stateInChat = y.getStateInChat();
		x.phoneBookName = y.getPhoneBookName();
		x.sex = y.getSex();
		x.type = y.getType();
		x.thread = y.getThread();
		x.referrer = y.getReferrer();
		x.refType = y.getRefType();
		x.hobby = y.getHobby();
		x.job = y.getJob();
		x.university = y.getUniversity();
		x.corporation = y.getCorporation();
		x.giftCategory = y.getGiftCategory();
		x.giftIdInChatroom = y.getGiftIdInChatroom();
		x.location = y.location;
		x.ipocidType = y.ipocidType;
		// Goes through the setter so that x's level10, level5 and level1 are recomputed.
		x.setLevelInChatroom(y.getLevelInChatroom());
	}

	/**
	 * Fills con from the engine's StructUser and does nothing if either is null. Setters are used
	 * so their rules apply: empty version becomes "0", a null remark or referrer keeps the old
	 * value, and setPhotoId may seed the photo list.
	 */
	public static void ConvertStructUserToContact(AirContact con, StructUser user)
	{
		if (con == null || user == null)
		{
			return;
		}
		con.setIpocId(user.ipocid); // ipocid
		con.setPwd(user.password);
		con.setUser(user.user);
		con.setDisplayName(user.name);
		con.setImsi(user.imsi);
		con.setiPhoneNumber(user.iphonenumber);
		con.setiEmail(user.iemail);
		con.setiQq(user.iqq);
		con.setiMsn(user.imsn);
		con.setPhoto(user.photo);
		// Runs before setPhotoCount, so any count of 1 that setPhotoId sets for a seeded photo is
		// then overwritten by the server's photoCount.
		con.setPhotoId(user.photoId);
		con.setSex(user.sex);
		con.setBirthday(user.birthday);
		con.setType(user.type);
		con.setVersion(user.version);
		con.setRefType(user.refType);
		con.setPhoneBookName(user.remark);
		con.setReferrer(user.referrer);
		con.setAddress(user.address);
		con.setHobby(user.hobby);
		con.setUniversity(user.university);
		con.setCorporation(user.corporation);
		con.setJob(user.trade);
		con.setGiftFlag(user.giftFlag);
		con.setPhotoCount(user.photoCount);

		con.setLocation(user.dist);
		con.setPresence(user.date);
		// True only when the incoming value is exactly 1.
		con.setPwd2(user.pwd2 == 1);
		con.setIpocidType(user.ipocid_type);
		con.setRelation(user.relation);
		
		// A null or whitespace-only tag is stored as "".
		if (user.tag != null && (user.tag == null || !user.tag.trim().equals("")))
		{
			con.setTag(user.tag);
		}
		else
		{
			con.setTag("");
		}

		// The name was just reset from user.name, so exactly one space is prepended per call; for
		// example, "abc" becomes " abc".
		if (con.getType() == AirContact.CONTACT_TYPE_UA)
		{
			con.setDisplayName(" " + con.getDisplayName());
		}
		else
		{
			// For other types, a null or blank name is replaced by ipocId.
			if (con.getDisplayName() == null || (con.getDisplayName() != null && con.getDisplayName().trim().equals("")))
			{
				con.setDisplayName(con.getIpocId());
			}
		}

		// The gift list is rebuilt only when user.gifts has entries; a null or empty array leaves
		// the existing entries in place.
		if (user.gifts != null && user.gifts.length > 0)
		{
			List<AirGiftCategory> g = con.getGiftCategory();
			g.clear();
			for (int i = 0; i < user.gifts.length; i++)
			{
				AirGiftCategory gift = new AirGiftCategory();
				gift.setGiftId(user.gifts[i].giftId);
				gift.setGiftCount(user.gifts[i].giftCount);
				gift.setFlag(user.gifts[i].flag);
				gift.setCategory(user.gifts[i].category);
				g.add(gift);
			}
		}
	}

	/**
	 * Id of the main photo; when photos has entries, setPhotoId moves the matching one to index 0.
	 */
	private String photoId = ""; // 当前家园主照片

	private int photoCount = 0; // 家园照片的数量

	/**
	 * Its head is treated as the main photo by PhotosRemove.
	 */
	private List<AirResPhoto> photos = new ArrayList<AirResPhoto>(); // 家园照片列表

	public void setPhotoCount(int photoCount)
	{
		this.photoCount = photoCount;
	}

	public int getPhotoCount()
	{
		return photoCount;
	}

	public String getPhotoId()
	{
		return photoId;
	}

	/**
	 * With a non-empty list, every entry whose id matches is moved to the front, e.g. [a,b,c] with
	 * "c" gives [c,a,b]. With an empty list and an id other than "0" or blank, a single entry is
	 * created and photoCount is raised to at least 1. Exceptions are swallowed, so a null Id or an
	 * entry with a null id skips the assignment below.
	 */
	public void setPhotoId(String Id)
	{
		try
		{
			if (photos.size() > 0)
			{
				for (int i = 0; i < photos.size(); i++)
				{
					if (photos.get(i).getId().equals(Id))
					{
						AirResPhoto p = photos.get(i);
						photos.remove(i);
						photos.add(0, p);
					}
				}
			}
			else if (!Id.trim().equals("0") && !Id.trim().equals(""))
			{
				AirResPhoto p = new AirResPhoto();
				p.setId(Id);
				photos.add(p);
				if (photoCount == 0)
				{
					photoCount = 1;
				}
			}

			this.photoId = Id;
		}
		catch (Exception e)
		{
		}
	}

	public List<AirResPhoto> getPhotos()
	{
		return photos;
	}

	/**
	 * Returns the first matching index, or -1; photoId must not be null when the list has entries,
	 * since equals is called on it.
	 */
	public int getPostionByPhotoId(String photoId)
	{
		if (photos != null)
		{
			for (int i = 0; i < photos.size(); i++)
			{
				if (photos.get(i) != null && photoId.equals(photos.get(i).getId()))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Updates every entry with a matching id, and appends a new entry only if none match. An empty
	 * list also makes the new photo the main photoId. photoCount is then reset to the list size.
	 */
	public void PhotosUpdate(String photoId, int noteNum, String score, int place)
	{
		if (photos.size() != 0)
		{
			boolean found = false;
			for (int i = 0; i < photos.size(); i++)
			{
				if (photos.get(i) != null && photos.get(i).getId() != null && photos.get(i).getId().equals(photoId))
				{
					photos.get(i).setNoteNum(noteNum);
					photos.get(i).setScore(score);
					photos.get(i).setPlace(place);
					found = true;
				}
			}
			if (!found)
			{
				AirResPhoto p = new AirResPhoto();
				p.setId(photoId);
				p.setNoteNum(noteNum);
				p.setScore(score);
				p.setPlace(place);
				photos.add(p);
			}
		}
		else
		{
			AirResPhoto p = new AirResPhoto();
			p.setId(photoId);
			p.setNoteNum(noteNum);
			p.setScore(score);
			p.setPlace(place);
			photos.add(p);
			this.photoId = photoId;
		}

		this.photoCount = photos.size();
	}

	/**
	 * Clears only the list; photoId and photoCount keep their values.
	 */
	public void PhotosClean()
	{
		photos.clear();
	}

	/**
	 * Removes the first match only. If it was the head, photoId moves to the new head's id, or to
	 * "" when the list is now empty; with no match, nothing changes.
	 */
	public void PhotosRemove(String photoId)
	{
		for (int i = 0; i < photos.size(); i++)
		{
			if (photos.get(i).getId().equals(photoId))
			{
				photos.remove(i);
				if (i == 0)
				{
					if (photos.size() > 0)
					{
						this.photoId = photos.get(0).getId();
					}
					else
					{
						this.photoId = "";
					}
				}
				this.photoCount = photos.size();
				break;
			}
		}
	}

	private int mbill = 0; // 账单数量

	public void setMbill(int mbill)
	{
		this.mbill = mbill;
	}

	public int getMbill()
	{
		return mbill;
	}

	private int mcoin = 0; // 额度数量

	public void setMcoin(int mcoin)
	{
		this.mcoin = mcoin;
	}

	public int getMcoin()
	{
		return mcoin;
	}

	// -----------------Setting----------------------
	private boolean settingAttach = false; // 置顶

	/**
	 * Do-not-disturb and location tracking both default to true, unlike the other settings.
	 */
	private boolean settingDistrub = true; // 免打扰

	private int settingFollow = 0; // 关注

	private boolean settingLBSTrack = true; // 跟踪

	public void setSettingDistrub(boolean settingDistrub)
	{
		this.settingDistrub = settingDistrub;
	}

	public boolean isDistrub()
	{
		return settingDistrub;
	}

	public void setSettingFollow(int settingFollow)
	{
		this.settingFollow = settingFollow;
	}

	public int getFollow()
	{
		return settingFollow;
	}

	public void setSettingLbsTrack(boolean settingLbsTrack)
	{
		this.settingLBSTrack = settingLbsTrack;
	}

	public boolean isLbsTrack()
	{
		return settingLBSTrack;
	}

	public boolean isSettingAttach()
	{
		return settingAttach;
	}

	public void setSettingAttach(boolean settingAttach)
	{
		this.settingAttach = settingAttach;
	}

	private boolean isChecked = false; // 联系人是否是选中状态

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	private String attachRoom = ""; // 当前置顶用户所参与的对讲组

	public String getAttachRoom()
	{
		return attachRoom;
	}

	public void setAttachRoom(String attachRoom)
	{
		this.attachRoom = attachRoom;
	}

	private String presence = ""; // 当前用户的Presence时间差(通讯录)

	public String getPresence()
	{
		return presence;
	}

	public void setPresence(String presence)
	{
		this.presence = presence;
	}

	private String location = ""; // 当前用户的位置信息（通讯录）

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	private boolean weiboSinaBind = false; // 当前用户是否绑定了新浪微博

	public void setWeiboSinaBind(boolean weiboBind)
	{
		this.weiboSinaBind = weiboBind;
	}

	public boolean isWeiboSinaBind()
	{
		return weiboSinaBind;
	}

	private boolean weiboTencentBind = false; // 当前用户是否绑定了腾讯微博

	public void setWeiboTencentBind(boolean weiboBind)
	{
		this.weiboTencentBind = weiboBind;
	}

	public boolean isWeiboTencentBind()
	{
		return weiboTencentBind;
	}

	private boolean weiboRenrenBind = false; // 当前用户是否绑定了人人网

	public void setWeiboRenrenBind(boolean weiboBind)
	{
		this.weiboRenrenBind = weiboBind;
	}

	public boolean isWeiboRenrenBind()
	{
		return weiboRenrenBind;
	}
	
	private boolean pwd2 = false; //是否存在密码2；

	public void setPwd2(boolean pwd2)
	{
		this.pwd2 = pwd2;
	}

	public boolean isPwd2()
	{
		return pwd2;
	}
	
	/**
	 * Every field keeps its declared default, such as type CONTACT_TYPE_NOMAL, relation
	 * CONTACT_RELATION_NONE and cusertype CURSETYPE_NONE.
	 */
	public AirContact()
	{
	}

	public AirContact(String ipocid, String name)
	{
		this.ipocId = ipocid;
		this.displayName = name;
	}

	/**
	 * Same as the two-argument form, but also sets the talk-group role.
	 */
	public AirContact(String ipocid, String name, int cursetype)
	{
		this.ipocId = ipocid;
		this.displayName = name;
		this.cusertype = cursetype;
	}

	/**
	 * 构造函数
	 */
	public AirContact(String ipocId, String displayName, String tag, int sex, byte[] photo, String phoneNum, String email, String qq, String msn, String address, String birthday, String sesssionCode, int state)
	{
		this.ipocId = ipocId;
		this.displayName = displayName;
		this.Tag = tag;
		this.photo = photo;
		this.iPhoneNumber = phoneNum;
		this.iEmail = email;
		this.iQq = qq;
		this.iMsn = msn;
		this.address = address;
		this.birthday = birthday;
		this.state = state;
		this.sessionCode = sesssionCode;
		this.sex = sex;
	}

	/**
	 * Same assignments as the previous constructor, plus the password.
	 */
	public AirContact(String ipocId, String displayName, String tag, int sex, byte[] photo, String phoneNum, String email, String qq, String msn, String address, String birthday, String sesssionCode, int state, String pwd)
	{
		this.ipocId = ipocId;
		this.displayName = displayName;
		this.Tag = tag;
		this.photo = photo;
		this.iPhoneNumber = phoneNum;
		this.iEmail = email;
		this.iQq = qq;
		this.iMsn = msn;
		this.address = address;
		this.birthday = birthday;
		this.state = state;
		this.sessionCode = sesssionCode;
		this.sex = sex;
		this.pwd = pwd;
	}

	/**
	 * 构造函数
	 */
	public AirContact(int userId, String ipocId, String displayName, String tag, byte[] photo, String phoneNum, String email, String qq, String msn, String address, String birthday, int state, int age, String sesssionCode)
	{
		this.ipocId = ipocId;
		this.userId = userId;
		this.displayName = displayName;
		this.Tag = tag;
		this.photo = photo;
		this.iPhoneNumber = phoneNum;
		this.iEmail = email;
		this.iQq = qq;
		this.iMsn = msn;
		this.address = address;
		this.birthday = birthday;
		this.state = state;
		this.age = age;
		this.sessionCode = sesssionCode;
	}

	public void setRelation(int relation)
	{
		this.relation = relation;
	}

	public int getRelation()
	{
		return relation;
	}

	/**
	 * Starts as CONTACT_RELATION_NONE until setRelation is called.
	 */
	private int relation = CONTACT_RELATION_NONE; // 此用户与当前用户的关系

	/**
	 * Splits the total with integer division: level10 = n/10, then the remainder r is split into
	 * level5 = r/5 and level1 = r%5. So 27 gives 2,1,2, 9 gives 0,1,4 and 10 gives 1,0,0. For
	 * non-negative input level5 is only 0 or 1.
	 */
	public void setLevelInChatroom(int levelInChatroom)
	{
		this.levelInChatroom = levelInChatroom;
		level10 = levelInChatroom / 10;
		level5 = (levelInChatroom - level10 * 10) / 5;
		level1 = (levelInChatroom - level10 * 10) % 5;
	}

	public int getLevelInChatroom()
	{
		return levelInChatroom;
	}

	public int getLevel10()
	{
		return level10;
	}

	public int getLevel5()
	{
		return level5;
	}

	public int getLevel1()
	{
		return level1;
	}

	private String tipInChatroom = ""; // 在对讲组中时的个性签名

	public void setTipInChatroom(String tipInChatroom)
	{
		this.tipInChatroom = tipInChatroom;
	}

	public String getTipInChatroom()
	{
		return tipInChatroom;
	}

	private String tipOutChatroom = ""; // 在对讲组外时的个性签名

	public void setTipOutChatroom(String tipOutChatroom)
	{
		this.tipOutChatroom = tipOutChatroom;
	}

	public String getTipOutChatroom()
	{
		return tipOutChatroom;
	}

}
