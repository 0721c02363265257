/*
 * Keeps the SDK's contact state in static fields and stands between callers and AirEngine. Request
 * methods pass their arguments to AirEngine service calls. The matching event methods take the
 * engine's result structures, turn them into AirContact objects, update the caches and the
 * optional DBProxy, and then notify the registered listener. The contact list is held twice, as an
 * ordered ArrayList and a HashMap keyed by ipocId, and the private cache helpers change both
 * together. Separate caches hold search results, nearby results, the prefer tree and an
 * online-presence map keyed by ipocId, and listeners and the proxy are set through static setters,
 * with a null one simply skipped.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructFollow;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructRecommendationLink;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.engine.StructUserTree;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.ContactListener;
import com.valrenia.sdk.listener.ContactPreferListener;
import com.valrenia.sdk.listener.ContactRelationListener;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every member except cacheContactClean is static, so the class works as one shared state holder;
 * cacheContactClean needs an instance, but it clears the same static collections.
 */
public class ContactController {
	/*************************************************************************
	 * 联系人相关
	 *************************************************************************/
	
	private static final int CONTACT_REPORT_1TO1 = 0;
	/**
	 * Report types passed as the first argument of AirEngine.serviceOMReport. Together with the
	 * private 1-to-1 type they run from 0 to 3, one for each ContactReport method.
	 */
	public static final int CONTACT_REPORT_PICTURE = 1;
	public static final int CONTACT_REPORT_ROOM = 2;
	public static final int CONTACT_REPORT_PEOPLE = 3;

	// 默认 电话本显示名称 为空
	public static final String TAG_DEFAULT_TXT = "";
	

	// Resource
	public static final String KEY_CONTACT_LIST_VERSION = "KEY_CONTACT_LIST_VERSION";

	
	/**
	 * List version last received in contactListGetEvent and also stored under
	 * KEY_CONTACT_LIST_VERSION; contactListVersionReset writes "0" back to both.
	 */
	public static String contact_list_version = "0";
	public static String locationX = "";
	public static String locationY = "";

	/**
	 * Single listener slot: setting a new listener replaces the old one, and null leaves contact
	 * events unreported.
	 */
	private static ContactListener contactListener = null;
	private static AirContact currentContact = null;
	private static ContactRelationListener relationListener = null;
	/**
	 * Set only by contactPreferTreeGet, so prefer-tree results go to the listener of the most
	 * recent request.
	 */
	private static ContactPreferListener preferListener = null;

	/**
	 * Optional persistence target. Every handler that writes to it checks for null first, so the
	 * in-memory caches work without it.
	 */
	private static DBProxy dbProxy = null;

	/**
	 * Index over mContact_List keyed by ipocId. The cache helpers keep the map and the list
	 * holding the same objects.
	 */
	private static HashMap<String, AirContact> mContact_ListMap = new HashMap<String, AirContact>();
	/**
	 * Returned directly by getContactList, so callers see later changes and share the same list
	 * object.
	 */
	private static ArrayList<AirContact> mContact_List = new ArrayList<AirContact>();
	/**
	 * Search results build up across contactSearchEvent calls until contactSearchResultClean
	 * empties the list.
	 */
	private static List<AirContact> mSearchContactList = new ArrayList<AirContact>();
	private static List<AirContact> mNearByContacts = new ArrayList<AirContact>();
	/**
	 * When false, the next non-empty nearby result replaces mNearByContacts. contactNearbyEvent
	 * then sets it to true, so later pages append until a caller resets it to false.
	 */
	public static boolean mNearByContactsIsAppend = false;
	/**
	 * Cached prefer tree. Once it is non-empty, contactPreferTreeGet serves it without sending a
	 * new server request.
	 */
	private static List<AirContactList> ContactPreferTree = new ArrayList<AirContactList>();

	/**
	 * Maps an ipocId to its presence userType. Only the two online states are ever stored, so a
	 * missing key means the user is offline.
	 */
	private static HashMap<String, Integer> presenceMap = new HashMap<String, Integer>();
	
	/**
	 * 设置本地联系人数据库代理
	 * @param proxy 数据库代理
	 */
	public static void SetDbProxy(DBProxy proxy) {
		dbProxy = proxy;
	}
	
	/*************************************************************************
	 * 当前联系人管理 
	 *************************************************************************
	 */
	
	/**
	 * 设置当前联系人
	 * @param contact 联系人实体
	 */
	public static void setCurrentContact(AirContact contact) {
		currentContact = contact;
	}

	/**
	 * 获取当前联系人
	 * @return 联系人实体
	 */
	public static AirContact getCurrentContact() {
		return currentContact;
	}

	/**
	 * 设置联系人事件监听回调
	 * 
	 * @param listener
	 *            当前注册监听回调
	 */
	public static void setContactListener(ContactListener listener) {
		contactListener = listener;
	}

	public static void setRelationListener(ContactRelationListener listener) {
		relationListener = listener;
	}

	/*************************************************************************
	 * 联系人缓存管理 
	 *************************************************************************
	 */
	/**
	 * 获取联系人
	 * @param ipocId 联系人账号
	 * @return 联系人实体
	 */
	public static AirContact getContact(String ipocId) {
		// Returns null for an ipocId that is not cached, including before any list has been
		// loaded.
		return mContact_ListMap.get(ipocId);
	}

	/**
	 * 获取联系人列表
	 * @return 联系人实体列表
	 */
	public static ArrayList<AirContact> getContactList() {
		return mContact_List;
	}
	
	/**
	 * 增加一个联系人至缓存列表
	 * @param ct 联系人实体
	 */
	private static void cacheContactAdd(AirContact ct) {
		// A null contact is ignored, and a contact whose ipocId is already cached leaves the
		// existing entry untouched, so duplicates never enter the list.
		if (ct != null) {
			AirContact con = getContact(ct.getIpocId());
			if (con == null) {
				mContact_List.add(ct);
				mContact_ListMap.put(ct.getIpocId(), ct);
			}
		}
	}

	/**
	 * 更新一个联系人至缓存列表
	 * @param contact 联系人实体
	 */
	private static void cacheContactUpdate(AirContact contact) {
		// Scans the list linearly for the first entry with the same ipocId and puts the new object
		// in that slot and in the map. A contact that is not already cached is not added.
		for (int i = 0; i < mContact_List.size(); i++) {
			if (mContact_List.get(i).getIpocId().equals(contact.getIpocId())) {
				mContact_List.set(i, contact);
				mContact_ListMap.put(mContact_List.get(i).getIpocId(), contact);
				break;
			}
		}
	}

	/**
	 * 将联系人数组设置为当前缓存列表
	 * @param cts 联系人实体数组
	 */
	private static void cacheContactSet(List<AirContact> cts) {
		// A null list leaves the cache as it was, while an empty list empties both containers.
		if (cts != null) {
			mContact_List.clear();
			mContact_List.addAll(cts);
			mContact_ListMap.clear();
			// Null entries are copied into the list but skipped for the map, so getContact never
			// returns them.
			for (int i = 0; i < mContact_List.size(); i++) {
				AirContact c = mContact_List.get(i);
				if (c != null)
					mContact_ListMap.put(c.getIpocId(), c);
			}
		}
	}

	/**
	 * 从缓存列表删除一个联系人
	 * @param ipocId 联系人账号
	 */
	private static boolean cacheContactDel(String ipocId) {
		boolean removed = false;
		if (mContact_List != null || mContact_List.size() >= 0 || !ipocId.equals("")) {
			// Removes only the first match and breaks out at once, so the iterator is never
			// advanced after the list has changed. Returns whether a contact was removed.
			Iterator<AirContact> iterator = mContact_List.iterator();
			while (iterator.hasNext()) {
				AirContact ct = iterator.next();
				if (ct.getIpocId().equals(ipocId)) {
					mContact_List.remove(ct);
					mContact_ListMap.remove(ct.getIpocId());
					removed = true;
					break;
				}
			}
		}
		return removed;
	}

	/**
	 * 清除缓存联系人列表
	 */
	public void cacheContactClean() {
		// Clears the list and the map together so the two containers stay in step.
		if (mContact_List.size() > 0) {
			mContact_List.clear();
		}
		if (mContact_ListMap.size() > 0) {
			mContact_ListMap.clear();
		}
	}

	/*************************************************************************
	 * Integral 获取积分接口
	 *************************************************************************
	 */
	
	/**
	 * 发送请求获取某个用户积分的接口
	 * @param ipocid 请求获取积分的账号
	 */
	public static void userIntegral(String ipocid) {
		// A null ipocid sends no request.
		if (ipocid != null)
			AirEngine.serviceUserIntegral(ipocid);
	}
	
	/**
	 * 通知用户获取积分事件处理
	 * @param userMark 调用服务后，返回事件结构
	 */
	public static void userIntegralEvent(StructUserMark userMark) {
		if (userMark != null) {
			AirContact ct = null;
			// For the logged-in user, the integral, mbill and mcoin values are written onto the
			// account's own contact. Other users get only the integral.
			if (AccountController.getUserInfo().getIpocId().equals(userMark.ipocid)) {
				AccountController.getUserInfo().setIntegral(userMark.integral);
				AccountController.getUserInfo().setMbill(userMark.mbill);
				AccountController.getUserInfo().setMcoin(userMark.mcoin);
				ct = AccountController.getUserInfo();
			} else {
				ct = getContact(userMark.ipocid);
				if (ct != null) {
					ct.setIntegral(userMark.integral);
				} else {
					// An unknown user gets a temporary contact that is passed to the listener but
					// is not cached.
					ct = new AirContact();
					ct.setIpocId(userMark.ipocid);
					ct.setIntegral(userMark.integral);
				}
			}
			if (contactListener != null) {
				contactListener.ContactIntegral(ct);
			}
		}
	}

	/*************************************************************************
	 * contactInfo 联系人详细信息接口
	 *************************************************************************
	 */

	/**
	 * 发送请求获取某个联系人信息的接口
	 * @param contact_ipocid 请求获取信息的账号
	 */
	public static void contactInfo(String contact_ipocid, String version) {
		// Passes both values through unchanged. contactAddEvent calls this with an empty version
		// string.
		AirEngine.serviceContactInfo(contact_ipocid, version);
	}

	/**
	 * 发送请求获取某些联系人信息的接口
	 * @param contacts 请求获取信息的账号数组
	 */
	public static void contactInfoM(StructUser[] contacts) {
		AirEngine.serviceContactInfoM(contacts);
	}

	/**
	 * 发送请求终止获取某些联系人信息的接口
	 */
	public static void contactInfoMTerminate() {
		AirEngine.serviceContactInfoMTerminate();
	}

	/**
	 * 返回请求获取某个联系人信息的事件处理
	 * @param info 调用服务后，返回事件结构
	 */
	public static void contactInfoEvent(StructParamInfo info) {
		if (info != null && info.users != null) {
			// Only the first user in the reply is used. A cached contact is refreshed in place;
			// otherwise a new object is filled.
			AirContact con = getContact(info.users[0].ipocid);
			if (con == null)
				con = new AirContact();
			AirContact.ConvertStructUserToContact(con, info.users[0]);
			con.setLoading(true);
			// Each bind flag is true only when its field equals exactly 1.
			con.setWeiboSinaBind(info.users[0].weibo_sina == 1);
			con.setWeiboTencentBind(info.users[0].weibo_tencent == 1);
			con.setWeiboRenrenBind(info.users[0].weibo_renren == 1);
			// Only contacts already in the cache are written back to the cache and the database.
			// Any other contact is only reported to the listener.
			if (getContact(con.getIpocId()) != null) {
				contactMatchPhoneboolName(con);
				cacheContactUpdate(con);
				if (dbProxy != null)
					dbProxy.ContactDbUpdate(con);
			}
			StructUser user = info.users[0];
			// When resources are present, the photo list is rebuilt from them. When they are
			// absent, the contact's existing photos are kept.
			if (user != null && user.resources != null) {
				con.PhotosClean();
				for (int i = 0; i < user.resources.length; i++) {
					Log.i(ContactController.class, "resourse photoCount=" + user.resources[i].countComment);
					con.PhotosUpdate(user.resources[i].resId, user.resources[i].countComment, user.resources[i].countScore, user.resources[i].place);
				}
			}
			if (contactListener != null) {
				contactListener.ContactInfoEvent(con);
			}
		}
	}

	/*************************************************************************
	 * contactPhotoidGet 联系人头像信息获取服务
	 *************************************************************************
	 */
	/**
	 * 发送请求获取某个联系人头像信息的接口
	 * @param ipocid 请求获取头像信息的账号
	 */
	public static void contactPhotoidGet(String ipocid) {
		// An ipocid that Utils.isEmpty rejects sends no request.
		if (!Utils.isEmpty(ipocid) ) {
		
				AirEngine.serviceContactPhotoidGet(ipocid);
			
		}
	}


	/*************************************************************************
	 * contactMatchPhoneboolName 通过电话找名字
	 *************************************************************************
	 */
	public static void contactMatchPhoneboolName(AirContact con) {
	
	}

	
	/*************************************************************************
	 * contactListGet 联系人列表获取服务
	 *************************************************************************
	 */
	/**
	 * 重置联系人版本信息
	 */
	public static void contactListVersionReset() {
		Log.i(ContactController.class, "reset_contact_list_version");
		// The in-memory field and the stored preference are both set to "0", so they stay equal.
		contact_list_version = "0";
		IOoperate iOpr = new IOoperate();
		iOpr.putString(KEY_CONTACT_LIST_VERSION, contact_list_version);
	}

	/**
	 * 返回请求获取联系人列表的事件处理
	 * @param isOk 是否成功
	 * @param info 调用服务后，返回事件结构
	 */
	public static void contactListGetEvent(boolean isOk, StructParamInfo info) {
		Log.i(ContactController.class, "eventContactGet begin");
		ArrayList<AirContact> contacts = new ArrayList<AirContact>();
		// On failure, a null info or a null users array, the cache, the database and the stored
		// version stay unchanged and no engine message is sent.
		if (isOk && info != null && info.users != null) {
			for (int i = 0; i < info.users.length; i++) {
				AirContact con = new AirContact();
				AirContact.ConvertStructUserToContact(con, info.users[i]);
				contactMatchPhoneboolName(con);
				Log.i(ContactController.class, "afterSync->>>" + con.getPhoneBookName());
				contacts.add(con);
			}
			// The new version is saved before the cache is replaced, using the list_version from
			// the same reply.
			contact_list_version = info.list_version;
			IOoperate iOpr = new IOoperate();
			iOpr.putString(KEY_CONTACT_LIST_VERSION, contact_list_version);
			// Replaces the whole cache and database contents with the reply, so any contact
			// missing from it is dropped.
			cacheContactSet(contacts);
			if (dbProxy != null)
				dbProxy.ContactDbSet(contacts);
			// EVENT_MMI_CONTACT_GET hands the list to the engine. contactListGetMMIEvent takes such
			// a list and forwards it to the listener.
			AirEngine.SendMessage(AirEngine.EVENT_MMI_CONTACT_GET, 0, contacts);
		}
		Log.i(ContactController.class, "eventContactGet end");
	}

	public static void contactListGetMMIEvent(ArrayList<AirContact> contacts) {
		// The list is forwarded as given, and it is dropped when no listener is set.
		if (contactListener != null)
			contactListener.ContactGetEvent(contacts);
	}

	
	/*************************************************************************
	 * contactAdd 添加联系人 serviceContactAdd
	 *************************************************************************
	 */
	/**
	 * 发送请求添加联系人的接口
	 * @param contact_ipocid 请求添加联系人的账号
	 * @param contact_name 添加联系人备注名
	 * @param contact_photoid 添加联系人头像标识
	 */
	public static void contactAdd(String contact_ipocid, String contact_name, String contact_photoid) {
		AirEngine.serviceContactAdd(contact_ipocid, contact_name, contact_photoid);
	}

	/**
	 * 返回请求添加联系人事件处理
	 * @param isOk 是否成功
	 * @param contact 调用服务后，返回事件结构
	 */
	public static void contactAddEvent(boolean isOk, StructUser contact) {
	
		// On success, the full profile is requested first. A minimal contact is then built from
		// the reply unless one is already cached. cacheContactAdd ignores an existing ipocId, but
		// the contact is appended to the database either way.
		if (isOk) {
			contactInfo(contact.ipocid, "");
			AirContact ct = getContact(contact.ipocid);
			if (ct == null) {
				ct = new AirContact();
				ct.setIpocId(contact.ipocid);
				ct.setDisplayName(contact.name);
				ct.setPhotoId(contact.photoId);
			}
			cacheContactAdd(ct);
			if (dbProxy != null)
				dbProxy.ContactDbAppend(ct);
		}
		// The listener is told about failures too, so contact must be non-null in every case.
		if (contactListener != null)
			contactListener.ContactAddEvent(isOk, contact.ipocid, contact.name);
	}

	/*************************************************************************
	 * contactDel 删除联系人 serviceContactDel
	 *************************************************************************
	 */
	/**
	 * 发送请求删除联系人的接口
	 * @param contact_ipocid 请求删除联系人的账号
	 * @param contact_name 请求删除联系人的名字
	 */
	public static void contactDel(String contact_ipocid, String contact_name) {
		AirEngine.serviceContactDel(contact_ipocid, contact_name);
	}

	/**
	 * 返回请求删除联系人事件处理
	 * @param isOk 是否成功
	 * @param contact 调用服务后，返回事件结构
	 */
	public static void contactDelEvent(boolean isOk, StructUser contact) {
		// Cache and database removal happens only on success. The listener hears both outcomes, so
		// contact must be non-null.
		if (isOk) {
			cacheContactDel(contact.ipocid);
			if (dbProxy != null)
				dbProxy.ContactDbDelete(contact.ipocid);
		}
		if (contactListener != null)
			contactListener.ContactDelEvent(isOk, contact.ipocid, contact.name);
	}

	/**
	 * 返回常用联系人推送事件
	 * @param param 推送事件参数结构
	 */
	public static void contactRelationInformEvent(StructPush param) {
		// Only pushes from users not in the contact cache become a relation message for
		// MessageController. The numeric push and session ids are turned into strings.
		if (param != null && getContact(param.owner_uid) == null) {
			StructParamMessage msg = new StructParamMessage();
			msg.type = AirMessage.TYPE_RELATION;
			msg.m_id = String.valueOf(param.push_id);
			msg.m_code = String.valueOf(param.sid);
			msg.message = param.content_text;
			msg.ipocid = param.owner_uid;
			msg.name = param.owner_name;
			msg.photo = param.owner_photoid;
			MessageController.MessageRecvEvent(true, msg);
		}
	}

	/*************************************************************************
	 * contactSearch 查找联系人服务 serviceContactSearch
	 *************************************************************************
	 */
	/**
	 * 获取缓存的查找联系人结果
	 * @return 查找到的联系人列表
	 */
	public static List<AirContact> contactSearchResultGet() {
		// Returns the live list, which later search events keep appending to.
		return mSearchContactList;
	}

	/**
	 * 清理当前缓存的搜索结果联系人
	 */
	public static void contactSearchResultClean() {
		mSearchContactList.clear();
	}

	/**
	 * 发送请求查找联系人接口
	 * @param keyword 搜索的关键字
	 * @param iBeginNum 起始项
	 * @param iExpetedNum 查找数目
	 * @param isFirst 是否首次查找
	 */
	public static void contactSearch(String keyword, int iBeginNum, int iExpetedNum, int isFirst) {
		AirEngine.serviceContactSearch(keyword, iBeginNum, iExpetedNum, isFirst);
	}

	/**
	 * 返回给请求查找联系人事件处理
	 * @param isOk 是否成功
	 * @param info 调用服务后，返回事件结构
	 */
	public static void contactSearchEvent(boolean isOk, StructParamInfo info) {
		// On failure, contacts stays null, max stays 0 and isSearchFinish stays 1. A reply without
		// users gives an empty list, but isSearchFinish is still taken from the reply.
		List<AirContact> contacts = null;
		int max = 0;
		int isSearchFinish = 1;
		if (isOk && info != null) {
			contacts = new ArrayList<AirContact>();
			if (info.users != null) {
				for (int i = 0; i < info.users.length; i++) {
					AirContact con = new AirContact();
					AirContact.ConvertStructUserToContact(con, info.users[i]);
					contacts.add(con);
				}
				max = info.userMax;
			}
			isSearchFinish = info.isSearchFinish;
			// Results are appended, so pages from successive calls pile up until
			// contactSearchResultClean clears them.
			mSearchContactList.addAll(contacts);
		}

		if (contactListener != null)
			contactListener.ContactSearchEvent(isOk, contacts, max, isSearchFinish);
	}

	
	/*************************************************************************
	 * contactNearby 查找附近的人的服务
	 *************************************************************************
	 */
	/**
	 * 返回请求获取查找附近的人接口
	 * @return List<AirContact>
	 */
	public static List<AirContact> contactNearbyResult() {
		// Returns the live list shared with contactNearbyEvent.
		return mNearByContacts;
	}

	/**
	 * 发送请求查找附近的人接口
	 * @param sex 性别
	 * @param locationX 位置X坐标
	 * @param locationY 位置Y坐标
	 * @param beginNum 起始项
	 * @param expetedNum 查找数目
	 * @param isFirst 是否首次查找
	 */
	public static void contactNearby(int sex, String locationX, String locationY, int beginNum, int expetedNum, int isFirst) {
		Log.i(ContactController.class, "contactNearby");
		AirEngine.serviceContactSearchLocation(sex, locationX, locationY, beginNum, expetedNum, isFirst);
	}
	/**
	 * 返回给请求查找附近的人披露
	 * @param isOk 是否成功
	 * @param info 事件返回参数结构
	 */
	public static void contactNearbyEvent(boolean isOk, StructParamInfo info) {
		List<AirContact> contacts = null;
		if (isOk && info != null) {
			// A missing or empty users array leaves the cache unchanged and sends a null list to
			// the listener.
			if (info.users != null && info.users.length > 0) {
				contacts = new ArrayList<AirContact>();
				for (int i = 0; i < info.users.length; i++) {
					AirContact con = new AirContact();
					AirContact.ConvertStructUserToContact(con, info.users[i]);
					contacts.add(con);
				}
				// Example: with the flag false, page one clears the old results and sets the flag.
				// Page two then appends, so the cache holds both pages.
				if (mNearByContactsIsAppend == false)
					mNearByContacts.clear();
				mNearByContacts.addAll(contacts);
				mNearByContactsIsAppend = true;
			}
		}
		if (contactListener != null)
			contactListener.ContactNearByEvent(isOk, contacts);
	}

	/*************************************************************************
	 * contactFollowChannel 关注频道的推荐联系人服务
	 *************************************************************************
	 */
	/**
	 * 关注频道获取推荐联系人接口
	 * @param ipocid 关注频道的联系人账号
	 * @return 对应推荐联系人频道信息
	 */
	public static int contactFollowChannel(String ipocid) {
		// Returns AirEngine's result unchanged.
		return AirEngine.serviceContactFollowRoom(ipocid);
	}
	/**
	 * 返回关注频道获取推荐联系人事件处理
	 * @param isOk 是否成功
	 * @param follow 事件返回参数结构
	 */
	public static void contactFollowChannelEvent(boolean isOk, StructFollow follow) {
		// A null follow reply is not reported, even when isOk is false.
		if (contactListener != null && follow != null)
			contactListener.ContactFollowRoom(isOk, follow.room_id, follow.tip);
	}

	/*************************************************************************
	 * contactSync 同步手机联系人服务 serviceContactSync
	 *************************************************************************
	 */
	/**
	 * 同步手机联系人接口
	 * @param newPhonebook 新手机联系人数组
	 * @param oldPhonebook 旧手机联系人数组
	 */
	public static void contactSync(Object[] newPhonebook, Object[] oldPhonebook) {
		StructUser[] newPb = null;
		StructUser[] oldPb = null;

		if (newPhonebook != null) {
			newPb = new StructUser[newPhonebook.length];
			for (int i = 0; i < newPhonebook.length; i++) {
				// Each element must be an AirContact because of the cast. Only the phone number
				// and display name are copied into the StructUser.
				AirContact nCt = (AirContact) newPhonebook[i];
				newPb[i] = new StructUser();
				newPb[i].iphonenumber = nCt.getiPhoneNumber();
				newPb[i].name = nCt.getDisplayName();

			}
		}
		if (oldPhonebook != null) {
			oldPb = new StructUser[oldPhonebook.length];
			for (int i = 0; i < oldPhonebook.length; i++) {
				AirContact oCt = (AirContact) oldPhonebook[i];
				oldPb[i] = new StructUser();
				oldPb[i].iphonenumber = oCt.getiPhoneNumber();
				oldPb[i].name = oCt.getDisplayName();
			}
		}
		// A null array is sent as null and logged with a count of 0.
		Log.i(ContactController.class, "to do serviceContactSync oldCount=" + (oldPb == null ? 0 : oldPb.length) + "newCount" + (newPb == null ? 0 : newPb.length));
		AirEngine.serviceContactSync(newPb, oldPb);
	}
	/**
	 * 返回同步手机联系人事件处理
	 * @param info 同步返回的联系人结构
	 */
	public static void contactSyncEvent(StructParamInfo info) {
		if (info != null) {
			ArrayList<AirContact> contacts = new ArrayList<AirContact>();
			// Cache and database are replaced only when users is non-null. The listener still
			// receives the list, which may be empty.
			if (info.users != null) {
				for (int i = 0; i < info.users.length; i++) {
					AirContact con = new AirContact();
					AirContact.ConvertStructUserToContact(con, info.users[i]);
					contactMatchPhoneboolName(con);
					contacts.add(con);
				}

				cacheContactSet(contacts);
				if (dbProxy != null)
					dbProxy.ContactDbSet(contacts);
			}

			if (contactListener != null)
				contactListener.ContactSyncEvent(contacts);
		}
	}

	/*************************************************************************
	 * contactRemark 设置联系人备注名 serviceContactRemark
	 *************************************************************************
	 */
	/**
	 * 备注联系人名字
	 * @param contactIpocId 请求的联系人账号
	 * @param remark 备注的名字
	 */
	public static int contactRemark(String contactIpocId, String remark) {
		Log.i(ContactController.class, "serviceContactRemark");
		// Returns AirEngine's result unchanged.
		return AirEngine.serviceContactRemark(contactIpocId, remark);
	}
	/**
	 * 返回备注联系人名字
	 * @param isOk 是否成功
	 * @param userMark 事件返回参数结构
	 */
	public static void contactRemarkEvent(boolean isOk, StructUserMark userMark) {
		AirContact ct = null;
		if (isOk && userMark != null) {
			// Only the cached contact's phone-book name changes. The listener gets null when the
			// call failed or the contact is not cached.
			ct = getContact(userMark.ipocid);
			if (ct != null) {
				ct.setPhoneBookName(userMark.userName);
				if (dbProxy != null)
					dbProxy.ContactDbUpdate(ct);
			}
		}
		if (contactListener != null)
			contactListener.ContactRemark(isOk, ct);
	}

	/*************************************************************************
	 * contactPreferTreeGet 获取首选联系人列表 serviceContactPreferTreeGet
	 *************************************************************************
	 */

	public static List<AirContactList> getContactPreferTree() {
		return ContactPreferTree;
	}

	/**
	 * 发送获取首选联系人接口
	 * 
	 * @param listener
	 *            事件监听回调
	 */
	public static void contactPreferTreeGet(ContactPreferListener listener) {
		// The listener is stored before either branch, so the reply on both paths reaches the
		// latest caller.
		preferListener = listener;
		// The tree is fetched from the server only while it is empty. Otherwise
		// EVENT_CONTACT_PREFER_TREE is sent so the cached tree can be delivered without a new request.
		if (ContactPreferTree.size() == 0)
			AirEngine.serviceContactPreferTreeGet();
		else
			AirEngine.SendMessage(AirEngine.EVENT_CONTACT_PREFER_TREE, 0, null);
	}

	/**
	 * 返回首选联系人
	 * 
	 * @param tree
	 *            首选联系人
	 */
	public static void contactPreferTreeGetEvent(StructUserTree tree) {

		// tree must be non-null. A null userList keeps the old tree. Otherwise the tree is
		// rebuilt, and groups with a null users array are left out.
		if (tree.userList != null) {

			ContactPreferTree.clear();
			for (int i = 0; i < tree.userList.length; i++) {
				AirContactList list = new AirContactList();
				list.setTitle(tree.userList[i].listTitle);

				List<AirContact> contacts = new ArrayList<AirContact>();
				if (tree.userList[i].users != null) {
					for (int x = 0; x < tree.userList[i].users.length; x++) {
						AirContact contact = new AirContact();
						AirContact.ConvertStructUserToContact(contact, tree.userList[i].users[x]);
						contacts.add(contact);
					}
					list.setContacts(contacts);
					ContactPreferTree.add(list);

				}
			}
		}

		// The listener always receives the shared cached list, even when this reply did not change
		// it.
		if (preferListener != null) {
			preferListener.ContactPreferTree(ContactPreferTree);
		}
	}

	/*************************************************************************
	 * contactPreferSet 设置首选联系人 serviceContactPreferSet
	 *************************************************************************
	 */
	public static void contactPreferSet(String ipocid) {
		AirEngine.serviceContactPreferSet(ipocid);
	}

	public static void contactPreferSetEvent(boolean isOk, StructRecommendationLink link) {
		// Parent stays null when parentid is empty, and Children stays null when there are no
		// members. Null member entries are skipped.
		AirContact Parent = null;
		List<AirContact> Children = null;

		if (isOk && link != null) {
			if (!Utils.isEmpty(link.parentid)) {
				Parent = new AirContact();
				Parent.setIpocId(link.parentid);
				Parent.setPhotoId(link.parentphoto);
				Parent.setDisplayName(link.parentname);
			}

			if (link.members != null && link.members.length > 0) {

				Children = new ArrayList<AirContact>();
				for (int i = 0; i < link.members.length; i++) {
					if (link.members[i] != null) {
						AirContact contact = new AirContact();
						contact.setIpocId(link.members[i].ipocid);
						contact.setDisplayName(link.members[i].display);
						contact.setPhotoId(link.members[i].photo);
						Children.add(contact);
					}
				}

			}
		}
		if (relationListener != null) {
			relationListener.ContactRelation(isOk, Parent, Children);
		}
	}

	/*************************************************************************
	 * contactReport 举报联系人相关
	 * 
	 * public static int serviceOMReport(int type, String ipoc_id,String
	 * name,String reason)
	 * 
	 *************************************************************************
	 */
	/**
	 * 举报1对1单聊的联系人
	 * @param ipocid 被举报的联系人账号
	 * @param content 举报理由内容
	 */
	public static void ContactReport1to1(String ipocid, String content) {
		// The 1-to-1 and people reports pass an empty string in the slot where the picture and
		// room reports pass a resource or room id.
		AirEngine.serviceOMReport(CONTACT_REPORT_1TO1, ipocid, "", content);
	}

	/**
	 * 举报联系人的图片
	 * @param ipocid 被举报的联系人的图片账号
	 * @param resid 被举报的联系人的图片内部标识
	 * @param content 举报理由内容
	 */
	public static void ContactReportPicture(String ipocid, String resid, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_PICTURE, ipocid, resid, content);
	}

	/**
	 * 举报联系人的讨论组中的动行
	 * @param ipocid 被举报的联系人的讨论组账号
	 * @param roomId 被举报的联系人的讨论组的讨论组标识
	 * @param content 举报理由内容
	 */
	public static void ContactReportInChatroom(String ipocid, String roomId, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_ROOM, ipocid, roomId, content);
	}

	/**
	 * 举报联系人接口
	 * @param ipocid 被举报的联系人账号
	 * @param content 举报理由内容
	 */
	public static void ContactReportPeople(String ipocid, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_PEOPLE, ipocid, "", content);
	}

	/*************************************************************************
	 * 获取联系人在线状态服务 ContactPresence
	 *************************************************************************
	 */
	
	/**
	 * 发送联系人在线状态判断接口
	 * @param ipocid 联系人ipocid
	 * @return int
	 */
	public static int ContactPresenceCheck(String ipocid) {
		// An ipocid with no entry is offline and gives 0, as in getContactState.
		Integer state = presenceMap.get(ipocid);
		return state == null ? 0 : state;
	}

	/**
	 * 返回在线联系人状态事件处理
	 * @param push 返回的事件结构
	 */
	public static void ContactPresenceEvent(StructPush push) {
		if (push != null && push.tos != null) {
			// A push with presence_type 0 and presence_page 0 starts a fresh snapshot by clearing
			// the map. Any other push updates the map as it stands.
			if (push.presence_type == 0 && push.presence_page == 0)
				presenceMap.clear();
			for (int i = 0; i < push.tos.length; i++) {
				final String ipocId = push.tos[i].ipocid;
				if (!Utils.isEmpty(ipocId)) {
					// Either online state adds or overwrites the entry. Any other userType removes
					// the ipocId, so the map holds only online users.
					if (push.tos[i].userType == AirContact.CONTACT_STATE_ONLINE || push.tos[i].userType == AirContact.CONTACT_STATE_ONLINE_BG)
						presenceMap.put(ipocId, push.tos[i].userType);
					else
						presenceMap.remove(ipocId);
				}
			}
			// The listener gets no data and must read the state through ContactPresenceCheck,
			// getContactState or getOnlineContacts.
			if (contactListener != null)
				contactListener.ContactPresenceEvent();
		}
	}
	
	/**
	 * Reused result list: each getOnlineContacts call clears and refills it, so a list held from
	 * an earlier call changes as well.
	 */
	static ArrayList<AirContact> presenceContacts = new ArrayList<AirContact>();
	/**
	 * 获取联系人在线状态
	 * @return ArrayList<AirContact> 在线联系人
	 */
	public static ArrayList<AirContact> getOnlineContacts() {
		
		presenceContacts.clear();
		
		List<AirContact> contacts = getContactList();
		for (int i = 0; i<contacts.size(); i++) {
			// Every cached contact is first reset to CONTACT_STATE_NONE, so contacts that went
			// offline lose their old state.
			contacts.get(i).setState(AirContact.CONTACT_STATE_NONE);
			
		}
		
		Iterator<String> key = presenceMap.keySet().iterator();
		Iterator<Integer> value = presenceMap.values().iterator();
		while (key.hasNext()) {
			String ipocid = key.next();
			int state = value.next();
			// Online ipocIds with no cached contact are skipped, so the result holds only known
			// contacts.
			AirContact contact = getContact(ipocid);
			if (contact != null) {
				contact.setState(state);
				presenceContacts.add(contact);
			}
		}
		
		
		return presenceContacts;
		
	}
	
	/**
	 * 获取联系人在线状态
	 * @param ipocid 联系人ipocid
	 * @return state
	 *  
	 */
	public static int getContactState(String ipocid) {
		// Returns 0 for an ipocid not in presenceMap; otherwise it returns the stored online
		// state.
		int state = 0;
		if (presenceMap.containsKey(ipocid)) {
			state = presenceMap.get(ipocid);
		}
		return state;
	}
}
