/*
 * Keeps a single static registry of voice sessions, both dialogs and channels, and drives their
 * call and media state. Request methods such as SessionDialogCall, SessionChannelEnter and the
 * VoicePress family send a request through AirEngine and move the session to a provisional state.
 * The matching ...Event methods, fed with an engine session index or code, then settle that state
 * and notify whichever of the three listeners is set. sessionList is the master list and can be
 * persisted through a DBProxy. sessionListVisible is a lazily rebuilt cache of visible dialogs,
 * guarded by sessionListVisibleChanged. sessionCurrent is the session that invites, member updates
 * and channel manager commands act on, so calling, accepting or entering must set it before those
 * methods are used.
 */
package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructChannelMember;
import com.valrenia.sdk.engine.StructChannelMemberInfo;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructSessionDoing;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.SessionIncomingListener;
import com.valrenia.sdk.listener.SessionListener;
import com.valrenia.sdk.listener.SessionMediaListener;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every field and method is static, so all callers share one registry and one current session.
 */
public class SessionController {

	/**
	 * Cap on members for SessionMatch(List): a larger list returns null instead of finding or
	 * creating a session. The member update paths apply the same cap.
	 */
	private static final int SESSION_MEMBER_MAX = 30;

	/**
	 * Receives dialog, channel and presence callbacks; each notification is skipped while this is
	 * null.
	 */
	private static SessionListener sessionListener = null;
	/**
	 * Receives media button, talk, listen, queue and manager callbacks; each one is skipped while
	 * this is null.
	 */
	private static SessionMediaListener sessionMediaListener = null;
	/**
	 * Starts and stops the alert for incoming calls; SessionDialogStateIncomingEvent uses it only
	 * when the call is not accepted automatically.
	 */
	private static SessionIncomingListener sessionIncomingListener = null;
	/**
	 * Master list of every dialog and channel session; sessionOrder keeps the most recently used
	 * one at index 0, and DbSessionListLoad replaces the whole list.
	 */
	private static List<AirSession> sessionList = new ArrayList<AirSession>();
	/**
	 * Cache of visible dialog sessions; SessionListVisibleGet returns this same instance, so its
	 * contents change under callers on the next rebuild.
	 */
	private static List<AirSession> sessionListVisible = new ArrayList<AirSession>();
	/**
	 * Starts true so the first SessionListVisibleGet builds the cache; every add, remove or
	 * reorder of sessionList sets it again.
	 */
	private static boolean sessionListVisibleChanged = true;
	/**
	 * Target of invites, member updates, channel exit and manager commands; it is set by
	 * SessionDialogCall, SessionDialogIncomingAccept, SessionChannelEnter and setCurrentSession.
	 */
	private static AirSession sessionCurrent = null;
	public static String incomingSessionCode = null;
	/**
	 * While null, every persistence step is skipped and sessions exist only in memory.
	 */
	private static DBProxy dbProxy = null;

	SessionController() {

	}

	/**
	 * Set DB Proxy
	 * 
	 * @param proxy
	 */
	public static void SetDbProxy(DBProxy proxy) {
		dbProxy = proxy;
	}

	/**
	 * Set Session Listener
	 * 
	 * @param listener
	 */
	public static void SetSessionListener(SessionListener listener) {
		sessionListener = listener;
	}

	/**
	 * Set Session Media Listener
	 * 
	 * @param listener
	 */
	public static void SetSessionMediaListener(SessionMediaListener listener) {
		sessionMediaListener = listener;
	}

	/**
	 * Set Incoming Listener
	 * 
	 * @param listener
	 */
	public static void SetIncomingListener(SessionIncomingListener listener) {
		sessionIncomingListener = listener;
	}

	// ===========================================================================
	// DB Management
	// ===========================================================================
	/**
	 * Loading session list from db
	 */
	public static void DbSessionListLoad() {
		// Without a proxy the in-memory list is left untouched.
		if (dbProxy != null) {
			// The list reference is replaced, so a list returned earlier by SessionListGet no
			// longer reflects the registry.
			sessionList = dbProxy.SessionDbLoad();
			for (AirSession s : sessionList) {
				dbProxy.SessionMemberDbLoad(s);
				dbProxy.MessageDbLoad(s);
				// Every loaded session is marked visible, but the visible cache still keeps only
				// dialog sessions.
				s.setVisible(true);
			}
			sessionListVisibleChanged = true;
		}
	}

	// ===========================================================================
	// Session List Management
	// ===========================================================================

	/**
	 * Get session list all
	 * 
	 * @return Internal session list
	 */
	public static List<AirSession> SessionListGet() {
		// Returns the live list, not a copy; a caller that changes it must call
		// SessionListVisibleRefresh so the cache is rebuilt.
		return sessionList;
	}
	

	/**
	 * Get session list visible
	 * 
	 * @return Internal session list visible
	 */
	public static List<AirSession> SessionListVisibleGet() {
		// Rebuilds only when flagged. For example, [visible dialog A, hidden dialog B, visible
		// channel C] yields [A].
		if (sessionListVisibleChanged) {
			sessionListVisible.clear();
			for (int i = 0; i < sessionList.size(); i++) {
				if (sessionList.get(i).isVisible() && sessionList.get(i).getType() == AirSession.TYPE_DIALOG)
					sessionListVisible.add(sessionList.get(i));
			}
			// After the flag is cleared, a later setVisible on a session is not seen until someone
			// calls SessionListVisibleRefresh.
			sessionListVisibleChanged = false;
		}
		return sessionListVisible;
	}

	/**
	 * Event handlers call this after changing a session's visibility, because setVisible alone
	 * does not mark the cache stale.
	 */
	public static void SessionListVisibleRefresh() {
		sessionListVisibleChanged = true;
	}

	/**
	 * create new session and put into session list
	 * 
	 * @return new session
	 */
	private static AirSession sessionListNew() {
		// The new session is appended at the end with AirSession defaults; each caller then sets
		// its type, state and identity.
		AirSession s = new AirSession();
		sessionList.add(s);
		sessionListVisibleChanged = true;
		return s;
	}

	/**
	 * delete a session by remove it from list and delete it from DB
	 * 
	 * @param session
	 *            session to be delete
	 */
	private static void sessionListDel(AirSession session) {
		// The database row is deleted by code before the in-memory removal, even if the session is
		// not in the list.
		if (dbProxy != null)
			dbProxy.SessionDbDelete(session.getSessionCode());
		sessionList.remove(session);
		sessionListVisibleChanged = true;
	}
	
	/**
	 * order session
	 * 
	 * @param session
	 */
	public static void sessionOrder(AirSession session) {
		// A session that is not in the list is ignored, so ordering never adds one. For example,
		// [A, B, C] ordered by C becomes [C, A, B], and the proxy records the new order.
		if (sessionList.indexOf(session) >= 0 ) {
			sessionList.remove(session);
			sessionList.add(0, session);
			sessionListVisibleChanged = true;
			if (dbProxy != null) {
				dbProxy.SessionDbOrder(session.getSessionCode());
			}
		}
	}

	/**
	 * Find session by index
	 * 
	 * @param sessionIndex
	 * @return found session or null if not found
	 */
	public static AirSession sessionFindByIndex(int sessionIndex) {
		// Linear scan where the first match wins. Indexes come from AirEngine call and enter
		// results, and each engine event uses this lookup to find its session.
		AirSession session = null;
		for (AirSession s : sessionList) {
			if (s.getSessionIndex() == sessionIndex) {
				session = s;
				break;
			}
		}
		return session;
	}

	/**
	 * Find session by session code
	 * 
	 * @param sessionCode
	 * @return found session or null if not found
	 */
	public static AirSession sessionFindByCode(String sessionCode) {
		AirSession session = null;
		for (AirSession s : sessionList) {
			// sessionCode must be non-null because equals is called on it; sessions whose code is
			// still null never match.
			if (sessionCode.equals(s.getSessionCode())) {
				session = s;
				break;
			}
		}
		return session;
	}

	/**
	 * Get session type by code
	 * 
	 * @param sessionCode
	 * @return
	 */
	public static int sessionType(String sessionCode) {
		int type = AirSession.TYPE_DIALOG;
		// The type comes only from the prefix: "C1024" is a channel and "88" is a dialog. A null
		// code throws.
		if (sessionCode.startsWith("C")) {
			type = AirSession.TYPE_CHANNEL;
		}
		return type;
	}

	/**
	 * Get session code integer from session Code
	 * 
	 * @param sessionCode
	 * @return if it's channel it will be a integer only
	 */
	public static int sessionCodeInteger(String sessionCode) {
		String code = sessionCode;
		if (sessionCode.startsWith("C")) {
			code = sessionCode.substring(1);
		}
		// "C1024" gives 1024 and "88" gives 88; a code that is not numeric after the prefix throws
		// NumberFormatException.
		return Integer.parseInt(code);
	}

	/**
	 * Build session code from type and integer
	 * 
	 * @param sessionType
	 * @param sessionCodeInteger
	 * @return session code
	 */
	public static String sessionCodeBuild(int sessionType, int sessionCodeInteger) {
		String code = "";
		// Inverse of sessionCodeInteger. Channel 1024 gives "C1024", dialog 88 gives "88", and any
		// other type gives "".
		if (sessionType == AirSession.TYPE_CHANNEL) {
			code = "C" + sessionCodeInteger;
		} else if (sessionType == AirSession.TYPE_DIALOG) {
			code = "" + sessionCodeInteger;
		}
		return code;
	}

	/**
	 * Build session name when only members provide
	 * 
	 * @param members
	 */
	public static String sessionNameBuild(List<AirContact> members) {
		String sessionName = "";
		// Joins at most three display names with "、" and adds "..." when more members exist. [Ann,
		// Bob, Cy, Dee] gives "Ann、Bob、Cy..."; [Ann] gives "Ann"; an empty list gives "".
		int max = members.size();
		if (max > 3)
			max = 3;
		for (int i = 0; i < max; i++) {
			String s = i == (max - 1) ? "" : "、";
			sessionName += members.get(i).getDisplayName() + s;
		}
		if (max < members.size()) {
			sessionName += "...";
		}
		
		return sessionName;
	}

	/**
	 * Generate a speaker contact
	 * 
	 * @param userMark
	 * @return speaker member
	 */
	private static AirContact sessionSpeakerGenerate(StructUserMark userMark) {
		AirContact contact = new AirContact();
		contact.setIpocId(userMark.ipocid);
		// A null or empty user name falls back to the ipocid, so the speaker always has some
		// display name.
		if (userMark.userName == null || userMark.userName.equals(""))
			contact.setDisplayName(userMark.ipocid);
		else
			contact.setDisplayName(userMark.userName);
		return contact;
	}

	// ===========================================================================
	// Session Special Number Management
	// ===========================================================================
	public static void sessionDbUpdate(AirSession session) {
		// Only dialog sessions are persisted here; channel sessions and a null session are
		// skipped.
		if (dbProxy != null && session != null && session.getType() == AirSession.TYPE_DIALOG)
			dbProxy.SessionDbUpdate(session);
	}

	/**
	 * Match special number
	 * 
	 * @param specialNumber
	 * @return AirSession
	 */
	public static AirSession SessionMatchSpecial(int specialNumber, String displayName) {
		// Returns the first dialog with this special number, or creates an idle dialog that has no
		// code and no members; in both cases the display name is overwritten.
		AirSession session = null;
		for (AirSession s : sessionList) {
			if (s.getType() == AirSession.TYPE_DIALOG && s.getSpecialNumber() == specialNumber) {
				session = s;
				break;
			}
		}
		if (session == null) {
			session = sessionListNew();
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setType(AirSession.TYPE_DIALOG);
			session.setSpecialNumber(specialNumber);
		}
		session.setDisplayName(displayName);
		return session;
	}

	/**
	 * sessionMatchCode
	 * 
	 * @param sessionCode
	 * @return AirSession
	 */
	public static AirSession sessionMatchCode(String sessionCode) {
		// Find-or-create by code. A session created here is always typed as an idle dialog,
		// whatever the code's prefix.
		AirSession session = sessionFindByCode(sessionCode);
		if (session == null) {
			session = sessionListNew();
			session.setSessionCode(sessionCode);
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setType(AirSession.TYPE_DIALOG);
		}
		return session;
	}

	// ===========================================================================
	// Session Management
	// ===========================================================================
	/**
	 * Match session by a single contact
	 * 
	 * @param contact
	 * @return AirSession
	 */
	public static AirSession SessionMatch(AirContact contact) {
		return SessionMatch(contact, false);
	}
	
	/**
	 * With isNewSession true, matching is bypassed and a fresh dialog is always appended, so
	 * several dialogs can exist for one contact; unlike the matching path, visibility is not set
	 * here.
	 */
	public static AirSession SessionMatch(AirContact contact, boolean isNewSession) {
		List<AirContact> members = new ArrayList<AirContact>();
		members.add(contact);
		AirSession session;
		if (isNewSession) {
			session = sessionListNew();
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMember(members);
			session.setType(AirSession.TYPE_DIALOG);
			session.setDisplayName(sessionNameBuild(session.getMemberAll()));
		} else {
			session = SessionMatch(members);
		}
		return session;
	}

	/**
	 * Match session by member List
	 * 
	 * @param members
	 * @return AirSession
	 */
	public static AirSession SessionMatch(List<AirContact> members) {
		// A list of more than 30 members returns null and creates nothing, so callers must handle
		// null.
		AirSession session = null;
		if (members.size() > SESSION_MEMBER_MAX)
			return null;
		for (AirSession s : sessionList) {
			if (s.getType() != AirSession.TYPE_DIALOG)
				continue;
			// A single contact matches only a non-special dialog that has exactly one member with
			// the same ipocid; null entries never match.
			if (members.size() == 1) {
				if (s.getSpecialNumber() == 0 && s.getMemberAll().size() == 1 && s.getMemberAll().get(0) != null
						&& members.get(0) != null
						&& s.getMemberAll().get(0).getIpocId().equals(members.get(0).getIpocId())) {
					session = s;
					break;
				}
			} else if (s.getMemberAll().size() == members.size()) {
				// Each existing id is marked 1, and each requested id found in the map is raised
				// to 2. Existing {a,b,c} with request {c,a,b} gives three 2s and matches; request
				// {a,b,d} gives two 2s and does not match. An existing list that repeats an id has
				// fewer map entries than its size and never matches.
				HashMap<String, Integer> membersComp = new HashMap<String, Integer>();
				int i = 0;
				for (i = 0; i < s.getMemberAll().size(); i++) {
					membersComp.put(s.getMemberAll().get(i).getIpocId(), 1);
				}
				for (i = 0; i < members.size(); i++) {
					Integer value = membersComp.get(members.get(i).getIpocId());
					if (value != null && value == 1) {
						membersComp.put(members.get(i).getIpocId(), 2);
					}
				}
				int count = 0;
				Iterator<Integer> values = membersComp.values().iterator();
				while(values.hasNext()){
					int comp = values.next();
					if (comp == 2)
						count++;
				}
				if (count == s.getMemberAll().size()) {
					session = s;
					break;
				}
			}
		}
		// The new dialog starts idle, with presence and per-member state cleared right after
		// members are assigned, and is named from its first three members.
		if (session == null) {
			session = sessionListNew();
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMember(members);
			session.MemberPresenceClean();
			session.MemberStateClean();
			session.setType(AirSession.TYPE_DIALOG);
			session.setDisplayName(sessionNameBuild(session.getMemberAll()));
		}
		// Applied to found and new sessions on every match: group dialogs are shown and one-to-one
		// dialogs are hidden, so matching an existing single contact hides its dialog.
		if (members.size() > 1) {
			session.setVisible(true);
		} else {
			session.setVisible(false);
		}
		return session;
	}

	/**
	 * Remove a session
	 * 
	 * @param session
	 */
	public static void SessionDialogRemove(AirSession session) {
		// Channel sessions are ignored. An active dialog first leaves the engine call through
		// SessionDialogBye, so the call ends before the record and its database row are removed.
		if (session != null && session.getType() == AirSession.TYPE_DIALOG) {
			if (session.getSessionState() != AirSession.SESSION_STATE_IDLE)
				SessionDialogBye(session);
			sessionListDel(session);
		}
	}

	/**
	 * Remove all visible sessions
	 */
	public static void SessionDialogRemoveAll() {
		// Walks the cached visible list as it stood at its last rebuild. sessionListDel removes
		// only from sessionList, so the cached indexes stay stable during the loop.
		int size = sessionListVisible.size();
		for (int i = 0; i < size; i++) {
			AirSession session = sessionListVisible.get(i);
			if (session != null && session.getType() == AirSession.TYPE_DIALOG) {
				if (session.getSessionState() != AirSession.SESSION_STATE_IDLE)
					SessionDialogBye(session);
				sessionListDel(session);
			}
		}
		sessionListVisibleChanged = true;
	}

	/**
	 * Get Session Members
	 * 
	 * @param session
	 * @param expectMemberCount
	 */
	public static void SessionDialogMemberGet(AirSession session, int expectMemberCount) {
		// Sends a request only when none is pending and more members are expected than are known.
		// Expecting 3 with 1 known sends a request; expecting 1 with 1 known does nothing.
		// SessionDialogMemberGetEvent clears the pending flag.
		if (!session.isSessionMemberGetting() && expectMemberCount > session.getMemberAll().size()) {
			AirEngine.serviceSessionMemberGet(session.getSessionCode());
			session.setSessionMemberGetting(true);
		}
	}

	/**
	 * event of getting members
	 * 
	 * @param isOk
	 * @param param
	 */
	public static void SessionDialogMemberGetEvent(boolean isOk, StructChannelMemberInfo param) {
		// An unknown room id is ignored and its pending flag stays set.
		AirSession session = sessionFindByCode(param.roomid);
		if (session != null ) {
			if (isOk ) {
				// On success the member list is rebuilt from the server list; on failure the old
				// list is kept.
				session.getMemberAll().clear();
				for (int i = 0; i < param.roomMembers.length; i++) {
					// A known contact from ContactController is reused; otherwise a contact is
					// built from the room entry, with the name falling back to the ipocid.
					AirContact contact = ContactController.getContact(param.roomMembers[i].ipocid);
					if (contact == null) {
						contact = new AirContact();
						contact.setIpocId(param.roomMembers[i].ipocid);
						contact.setDisplayName(Utils.isEmpty(param.roomMembers[i].userName)?param.roomMembers[i].ipocid:param.roomMembers[i].userName);
						contact.setPhotoId(param.roomMembers[i].photoid);
					}
					// Each member carries over its presence state from the session's presence
					// list.
					contact.setStateInChat(session.MemberPresenceState(param.roomMembers[i].ipocid));
					session.MemberUpdate(contact);
					
					//更新群组消息中的联系人名字
					for (AirMessage msg : session.getMessages()) {
						if (msg != null && TextUtils.equals(msg.getIpocidFrom(), contact.getIpocId()) ) {
							msg.setInameFrom(contact.getDisplayName()); 
						}
					}
					
				}
				// Sessions with a special number keep their display name; all others are renamed
				// from their new members.
				if (session.getSpecialNumber() == 0)
					session.setDisplayName(sessionNameBuild(session.getMemberAll()));
				SessionController.sessionDbUpdate(session);
				if (sessionListener != null)
					sessionListener.sessionDialogMemberUpdate(session, session.getMemberAll(), true);
			}
			// Cleared on both success and failure, so a later SessionDialogMemberGet can retry.
			session.setSessionMemberGetting(false);
		}
	}

	/**
	 * Update session members
	 * 
	 * @param members
	 */
	public static void SessionDialogMemberUpdate(List<AirContact> members) {
		// Two paths, chosen by the current session's state: invite into a live dialog, or change
		// the member list of an idle or calling one.
		if (sessionCurrent != null && members != null) {
			if (sessionCurrent.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
				// In a live dialog the new ids are invited into the call, and a member info built
				// locally is fed straight to SessionDialogMemberUpdateEvent without waiting for
				// the server.
				String[] ipocIds = new String[members.size()];
				int i;
				for (i = 0; i < members.size(); i++) {
					ipocIds[i] = members.get(i).getIpocId();
				}
				AirEngine.serviceSessionCallInvite(sessionCurrent.getSessionIndex(), ipocIds, 0);
				// mock multi call notify
				StructChannelMemberInfo param = new StructChannelMemberInfo();
				param.roomid = sessionCurrent.getSessionCode();
				param.roomMembers = new StructChannelMember[ipocIds.length];
				for (i = 0; i < ipocIds.length; i++) {
					param.roomMembers[i] = new StructChannelMember();
					param.roomMembers[i].ipocid = ipocIds[i];
				}
				// More than 30 invitees makes the event report failure with result -1 without
				// touching members; the invitation has already been sent by then.
				if (param.roomMembers.length > SESSION_MEMBER_MAX) SessionDialogMemberUpdateEvent(-1, param);
				else SessionDialogMemberUpdateEvent(0, param);
			} else {
				// Outside a live dialog, current members and new members are joined without
				// removing duplicates. For example, 28 plus 3 gives 31 ids, which is over 30, so a
				// local failure is reported and nothing is sent.
				List<AirContact> m = new ArrayList<AirContact>();
				int i;
				for (i = 0; i < sessionCurrent.getMemberAll().size(); i++)
					m.add(sessionCurrent.getMemberAll().get(i));
				for (i = 0; i < members.size(); i++)
					m.add(members.get(i));
				String[] ipocIds = new String[m.size()];
				for (i = 0; i < m.size(); i++)
					ipocIds[i] = m.get(i).getIpocId();
				if (ipocIds.length > SESSION_MEMBER_MAX) {
					StructChannelMemberInfo param = new StructChannelMemberInfo();
					param.roomid = sessionCurrent.getSessionCode();
					param.roomMembers = new StructChannelMember[ipocIds.length];
					for (i = 0; i < ipocIds.length; i++) {
						param.roomMembers[i] = new StructChannelMember();
						param.roomMembers[i].ipocid = ipocIds[i];
					}
					SessionDialogMemberUpdateEvent(-1, param);
				} else {
					AirEngine.serviceSessionMemberUpdate(sessionCurrent.getSessionCode(), ipocIds);
				}
			}
		}
	}

	/**
	 * Event of session update members
	 * 
	 * @param result
	 * @param param
	 */
	public static void SessionDialogMemberUpdateEvent(int result, StructChannelMemberInfo param) {
		// Members are applied only for result 0 with a member array; otherwise the listener is
		// told with isOk false.
		if (sessionCurrent != null) {
			boolean isOk = false;
			if (result == 0 && param != null && param.roomMembers != null) {
				isOk = true;
				// Unlike SessionDialogMemberGetEvent, existing members are not cleared first, so
				// each room entry is merged through MemberUpdate.
				for (int i = 0; i < param.roomMembers.length; i++) {
					AirContact contact = ContactController.getContact(param.roomMembers[i].ipocid);
					if (contact == null) {
						contact = new AirContact();
						contact.setIpocId(param.roomMembers[i].ipocid);
						contact.setDisplayName(Utils.isEmpty(param.roomMembers[i].userName)?param.roomMembers[i].ipocid:param.roomMembers[i].userName);
						contact.setPhotoId(param.roomMembers[i].photoid);
					}
					contact.setStateInChat(sessionCurrent.MemberPresenceState(param.roomMembers[i].ipocid));
					sessionCurrent.MemberUpdate(contact);
				}
				if (sessionCurrent.getSpecialNumber() == 0)
					sessionCurrent.setDisplayName(sessionNameBuild(sessionCurrent.getMemberAll()));
				// The session adopts the room id; for the locally built info from
				// SessionDialogMemberUpdate this is the current code again.
				sessionCurrent.setSessionCode(param.roomid);
				sessionCurrent.setPhotoId("");
				// Shown, flagged for the visible cache, then persisted, so the updated group
				// appears in the dialog list.
				sessionCurrent.setVisible(true);
				SessionListVisibleRefresh();
				SessionController.sessionDbUpdate(sessionCurrent);
			}
			if (sessionListener != null)
				sessionListener.sessionDialogMemberUpdate(sessionCurrent, sessionCurrent.getMemberAll(), isOk);
		}
	}

	/**
	 * Event of session update members notify
	 * 
	 * @param result
	 * @param param
	 */
	public static void SessionDialogMemberUpdateNotifyEvent(int result, StructPush param) {
		// A push without a recipient list is ignored; the session is looked up by its numeric sid
		// written as a string.
		if (param == null || param.tos == null)
			return;
		AirSession session = sessionFindByCode(param.sid + "");
		if (session != null) {
			// The owner is merged as a member unless it is the local user; if the local user id is
			// unknown, the owner step is skipped.
			if (AccountController.getUserIpocId() != null && !AccountController.getUserIpocId().equals(param.owner_uid)){
				AirContact owner = ContactController.getContact(param.owner_uid);
				if (owner == null) {
					owner = new AirContact();
					owner.setIpocId(param.owner_uid);
					owner.setDisplayName(param.owner_name);
					owner.setPhotoId(param.owner_photoid);
				}
				owner.setStateInChat(session.MemberPresenceState(param.owner_uid));
				session.MemberUpdate(owner);
			}
			for (int i = 0; i < param.tos.length; i++) {
				// The local user is excluded from the recipients by comparing with the account's
				// ipocid.
				if (AccountController.getUserInfo().getIpocId().equals(param.tos[i].ipocid))
					continue;
				
				AirContact contact = ContactController.getContact(param.tos[i].ipocid);
				if (contact == null) {
					contact = new AirContact();
					contact.setIpocId(param.tos[i].ipocid);
					contact.setDisplayName(param.tos[i].userName);
					contact.setPhotoId(param.tos[i].photoId);
				}
				contact.setStateInChat(session.MemberPresenceState(param.tos[i].ipocid));
				session.MemberUpdate(contact);
			}
			if (session.getSpecialNumber() == 0)
				session.setDisplayName(sessionNameBuild(session.getMemberAll()));
			session.setSessionCode(param.sid + "");
			// The photo is cleared only once the session has more than one member.
			if (session.getMemberAll().size() > 1) {
				session.setPhotoId("");
			}
			session.setVisible(true);
			SessionListVisibleRefresh();
			SessionController.sessionDbUpdate(session);
			// A system message is built from the push and passed on as a successful receive, so
			// the change shows up in the conversation.
			StructParamMessage msg = new StructParamMessage();
			msg.type = AirMessage.TYPE_SYSTEM;
			msg.m_id = param.push_id + "";
			msg.m_code = param.sid + "";
			msg.message = param.content_text;
			msg.ipocid = param.owner_uid;
			msg.name = param.owner_name;
			msg.photo = param.owner_photoid;
			MessageController.MessageRecvEvent(true, msg);
			// The listener is told about the current session, which may differ from the session
			// this push updated.
			if (sessionListener != null)
				if (SessionController.sessionCurrent != null)
					sessionListener.sessionDialogMemberUpdate(SessionController.sessionCurrent,
							SessionController.sessionCurrent.getMemberAll(), true);
		}
	}

	/**
	 * Event of session presence
	 * 
	 * @param result
	 * @param param
	 */
	public static void SessionDialogPresenceEvent(int result, StructPush param) {
		if (param == null || param.tos == null)
			return;
		AirSession session = sessionFindByCode(param.sid + "");
		if (session != null) {
			// The presence list is refilled in place and per-member state is cleaned first. Every
			// listed id is marked online, unknown ids get a placeholder named by their ipocid, and
			// members are then sorted.
			List<AirContact> members = session.MemberPresenceList();
			members.clear();
			session.MemberStateClean();
			for (int i = 0; i < param.tos.length; i++) {
				AirContact contact = session.MemberFind(param.tos[i].ipocid);
				if (contact == null) {
					contact = new AirContact();
					contact.setIpocId(param.tos[i].ipocid);
					contact.setDisplayName(param.tos[i].ipocid);
				}
				contact.setStateInChat(AirContact.IN_CHAT_STATE_ONLINE);
				members.add(contact);
			}
			session.MembersSort();
			if (sessionListener != null)
				sessionListener.sessionPresenceEvent(session, session.getMemberAll(), members);
		}
	}

	// ===========================================================================
	// Session Dialog Management
	// ===========================================================================
	/**
	 * set the current session
	 * 
	 * @param session
	 */
	public static void setCurrentSession(AirSession session) {
		// Only swaps the reference; no engine call is made.
		sessionCurrent = session;
	}

	/**
	 * get the current session
	 * 
	 * @return
	 */
	public static AirSession getCurrentSession() {
		return sessionCurrent;
	}

	/**
	 * get if any session dialog running or not
	 * 
	 * @return
	 */
	public static boolean isSessionDialogRunning() {
		// Only a non-idle dialog counts, so a current channel session never reports as running.
		boolean running = false;
		if (sessionCurrent != null) {
			running = sessionCurrent.getType() == AirSession.TYPE_DIALOG && sessionCurrent.getSessionState() != AirSession.SESSION_STATE_IDLE;
		}
		return running;
	}

	/**
	 * Session answer mode
	 * 
	 * @param mode
	 */
	public static void SessionDialogAnswerMode(int mode) {
		AirEngine.serviceSessionAnswerMode(mode);
	}

	/**
	 * Session call out
	 * 
	 * @param session
	 */
	public static void SessionDialogCall(AirSession session) {
		SessionDialogCall(session, 0);
	}

	/**
	 * Session call out
	 * 
	 * @param session
	 * @param cls
	 */
	public static void SessionDialogCall(AirSession session, int cls) {
		// sessionCurrent is set before the engine call, so the later events and the listener see
		// this session as current.
		if (session != null) {
			String sid = "";
			String[] ipocids = null;
			sessionCurrent = session;
			// A session with no code yet is addressed by ids: all member ids for a normal call, or
			// the special number as a one-element list for a special call, for example 5000 gives
			// ["5000"]. Once a code exists, the sid is used and the id list stays null.
			if (Utils.isEmpty(session.getSessionCode())) {
				if (cls == AirSession.CLS_NORMAL) {
					int ipocid_cnt = session.getMemberAll().size();
					ipocids = new String[ipocid_cnt];
					for (int i = 0; i < ipocid_cnt; i++) {
						ipocids[i] = session.getMemberAll().get(i).getIpocId();
					}
				} else if (cls == AirSession.CLS_SPECIAL) {
					ipocids = new String[] { session.getSpecialNumber() + "" };
				}
			} else {
				sid = session.getSessionCode();
			}
			// The engine returns the index that later events pass back; it is stored so
			// sessionFindByIndex can find this session.
			int sessionIndex = AirEngine.serviceSessionCall(sid, ipocids, cls);
			session.setCallHandled(true);
			session.setCallDirection(AirSession.CALL_DIRECTION_OUTGOING);
			session.setSessionState(AirSession.SESSION_STATE_CALLING);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_CONNECTING);
			session.setSessionIndex(sessionIndex);
			session.setType(AirSession.TYPE_DIALOG);
			// The session moves to the front of the list and the proxy records the new order.
			sessionOrder(session);
			if (cls == AirSession.CLS_SPECIAL)
				SessionDialogMemberGet(session, 1);
			if (sessionListener != null)
				sessionListener.sessionDialogOutgoingCall(session);
		}
	}

	/**
	 * Invite into the current session
	 * 
	 * @param ipocid
	 */
	public static void SessionDialogCallInvite(String ipocid) {
		SessionDialogCallInvite(ipocid, 0);
	}

	/**
	 * Invite into the current session
	 * 
	 * @param ipocid
	 * @param cls
	 */
	public static void SessionDialogCallInvite(String ipocid, int cls) {
		// The invite is sent only while the current session is in a live dialog; otherwise it is
		// silently dropped.
		if (sessionCurrent != null && sessionCurrent.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
			AirEngine.serviceSessionCallInvite(sessionCurrent.getSessionIndex(), new String[] { ipocid }, cls);
		}
	}

	/**
	 * Invite into the current session
	 * 
	 * @param ipocids
	 */
	public static void SessionDialogCallInvite(String[] ipocids) {
		SessionDialogCallInvite(ipocids, 0);
	}

	/**
	 * Invite into the current session
	 * 
	 * @param ipocids
	 * @param flag
	 */
	public static void SessionDialogCallInvite(String[] ipocids, int flag) {
		if (sessionCurrent != null && sessionCurrent.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
			AirEngine.serviceSessionCallInvite(sessionCurrent.getSessionIndex(), ipocids, flag);
		}
	}

	/**
	 * Session bye
	 * 
	 * @param session
	 */
	public static void SessionDialogBye(AirSession session) {
		if (session != null) {
			// The engine leaves the call first, then local state is reset; no listener is called
			// here.
			AirEngine.serviceSessionLeaveCall(session.getSessionIndex());
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.MemberStateClean();
			session.MemberPresenceClean();
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
		}
	}

	/**
	 * Session accept call
	 * 
	 * @param session
	 */
	public static void SessionDialogIncomingAccept(AirSession session) {
		// Marks the call handled and makes it current. The state stays CALLING until
		// SessionDialogStateEstablishEvent moves it to dialog.
		if (session != null) {
			session.setCallHandled(true);
			sessionCurrent = session;
			AirEngine.serviceSessionAcceptCall(session.getSessionIndex());
		}
	}

	/**
	 * Session reject call
	 * 
	 * @param session
	 */
	public static void SessionDialogIncomingReject(AirSession session) {
		if (session != null) {
			// Reject resets state locally and reports a release with result 0; the busy variant
			// below does the same reset but notifies no listener.
			AirEngine.serviceSessionRejectCall(session.getSessionIndex());
			session.setCallHandled(true);
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (sessionListener != null)
				sessionListener.sessionDialogRelease(session, 0);
		}
	}

	/**
	 * Session busy call
	 * 
	 * @param session
	 */
	public static void SessionDialogIncomingBusy(AirSession session) {
		if (session != null) {
			AirEngine.serviceSessionBusyCall(session.getSessionIndex());
			session.setCallHandled(true);
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
		}
	}

	/**
	 * if multi call, when doing state event
	 * 
	 * @param sessionIndex
	 * @param param
	 */
	public static void SessionDialogStateDoingEvent(int sessionIndex, StructSessionDoing param) {
		// Records the sid assigned by the server, shows and persists the session, and reports
		// ringing only when is_ring is 1.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.setSessionCode(param.sid);
			session.setVisible(true);
			SessionController.sessionDbUpdate(session);
			SessionListVisibleRefresh();
			if (param.is_ring == 1 && sessionListener != null)
				sessionListener.sessionDialogOutgoingRinging(session);
		}
	}

	/**
	 * Session state incoming event
	 * 
	 * @param sessionIndex
	 * @param caller
	 */
	public static void SessionDialogStateIncomingEvent(int sessionIndex, StructUser caller) {
		// A call with no tag, or with tag "0", is ignored; the tag is used as the session code.
		if (caller == null || Utils.isEmpty(caller.tag) || caller.tag.equals("0"))
			return;
		AirContact contact = new AirContact();
		contact.setIpocId(caller.ipocid);
		contact.setPhotoId(caller.photoId);
		contact.setDisplayName(caller.name);
		AirSession session = SessionController.sessionMatchCode(caller.tag);
		// An existing display name is kept; only an empty one takes the caller's name.
		if (Utils.isEmpty(session.getDisplayName()))
			session.setDisplayName(caller.name);
		session.setSessionIndex(sessionIndex);
		session.setCallHandled(false);
		session.setCallDirection(AirSession.CALL_DIRECTION_INCOMING);
		session.setSessionState(AirSession.SESSION_STATE_CALLING);
		session.setMediaState(AirSession.MEDIA_STATE_IDLE);
		session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_CONNECTING);
		session.setType(AirSession.TYPE_DIALOG);
		session.setVisible(true);
		SessionListVisibleRefresh();
		// The caller is merged as a member, and the member list is fetched if caller.relation says
		// more members exist than are known.
		session.MemberUpdate(contact);
		SessionDialogMemberGet(session, caller.relation);
		sessionOrder(session);
		SessionController.sessionDbUpdate(session);
		// If the listener already shows this session, the call is accepted at once; otherwise the
		// incoming alert starts, passing whether caller.state is 1.
		if (sessionListener != null && sessionListener.getCurrentSession() == session)
			SessionDialogIncomingAccept(session);
		else if (sessionIncomingListener != null) {
			sessionIncomingListener.IncomingCallAlertStart(session, contact, caller.state == 1);
		}
	}

	/**
	 * Session state establish event
	 * 
	 * @param sessionIndex
	 * @param sessionCode
	 */
	public static void SessionDialogStateEstablishEvent(int sessionIndex, String sessionCode) {
		// Adopts the code the engine reports and moves the session into a live dialog with an idle
		// media button.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.setSessionCode(sessionCode);
			session.setSessionState(AirSession.SESSION_STATE_DIALOG);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (sessionListener != null)
				sessionListener.sessionDialogEstablish(session);
		}
	}

	/**
	 * Session state bye event
	 * 
	 * @param sessionIndex
	 * @param result
	 */
	public static void SessionDialogStateByeEvent(int sessionIndex, int result) {
		// Clears member state, presence and speaker, stops any incoming alert, and reports the
		// engine's result with the release.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.MemberStateClean();
			session.MemberPresenceClean();
			session.setSpeaker(null);
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (sessionIncomingListener != null)
				sessionIncomingListener.IncomingCallAlertStop(session);
			if (sessionListener != null)
				sessionListener.sessionDialogRelease(session, result);
		}
	}

	// ===========================================================================
	// Session Channel Management
	// ===========================================================================
	/**
	 * Channel to sessionList
	 * 
	 * @param channel
	 */
	public static AirSession SessionMatchChannel(AirChannel channel) {
		// An existing session is returned unchanged, so later changes to the channel's name or
		// photo are not copied here; a new one starts hidden and idle.
		AirSession session = null;
		if (channel != null) {
			session = sessionFindByCode(channel.getId());
			if (session == null) {
				session = sessionListNew();
				session.setSessionCode(channel.getId());
				session.setVisible(false);
				session.setSessionState(AirSession.SESSION_STATE_IDLE);
				session.setMediaState(AirSession.MEDIA_STATE_IDLE);
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
				session.setDisplayName(channel.getDisplayName());
				session.setPhotoId(channel.getPhotoId());
				session.setType(AirSession.TYPE_CHANNEL);
			}
		}
		return session;
	}

	/**
	 * Channel to sessionList
	 * 
	 * @param channelId
	 */
	public static AirSession SessionMatchChannel(String channelId) {
		// Channel data is preferred; without it a hidden placeholder is named by the channel id
		// and given photo "0". If channel data arrives later, that placeholder is found by code
		// and keeps these values.
		AirSession session = null;
		if (channelId != null) {
			// if channel info exist, able to display full info and include member info
			AirChannel channel = ChannelController.dataChannelGet(channelId);
			if (channel != null) {
				session = SessionController.SessionMatchChannel(channel);
			} else {
				// if channel info not exist, only display channel code
				session = SessionController.sessionFindByCode(channelId);
				if (session == null) {
					session = sessionListNew();
					session.setSessionCode(channelId);
					session.setVisible(false);
					session.setSessionState(AirSession.SESSION_STATE_IDLE);
					session.setMediaState(AirSession.MEDIA_STATE_IDLE);
					session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
					session.setDisplayName(channelId);
					session.setPhotoId("0");
					session.setType(AirSession.TYPE_CHANNEL);
				}
			}
		}
		return session;
	}

	/**
	 * Session channel enter chat
	 * 
	 * @param channelId
	 * @return
	 */
	public static AirSession SessionChannelEnter(String channelId) {
		AirSession session = null;
		// Entering the channel that is already live returns it without any engine call; channelId
		// must be non-null once a current session exists.
		if (sessionCurrent != null && channelId.equals(sessionCurrent.getSessionCode())
				&& sessionCurrent.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
			session = sessionCurrent;
		} else {
			session = SessionController.SessionMatchChannel(channelId);
			if (session != null) {
				// The session stays CALLING with a connecting button until
				// SessionChannelEnterEvent reports the result.
				int sessionIndex = AirEngine.serviceSessionEnterChat(channelId);
				session.setSessionIndex(sessionIndex);
				session.setSessionCode(channelId);
				session.setSessionState(AirSession.SESSION_STATE_CALLING);
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_CONNECTING);
				sessionCurrent = session;
				if (sessionListener != null)
					sessionListener.sessionChannelConnecting(session);
			}
		}
		return session;
	}

	/**
	 * Session channel leave chat
	 * 
	 * @param channelId
	 */
	public static void SessionChannelExit(String channelId) {
		// Exits only when the id matches the current session; local state is reset at once, and
		// SessionChannelExitEvent later cleans up the channel data.
		if (channelId != null && sessionCurrent != null && channelId.equals(sessionCurrent.getSessionCode())) {
			AirEngine.serviceSessionExitChat(SessionController.sessionCurrent.getSessionCode());
			SessionController.sessionCurrent.setSessionState(AirSession.SESSION_STATE_IDLE);
			SessionController.sessionCurrent.setMediaState(AirSession.MEDIA_STATE_IDLE);
			SessionController.sessionCurrent.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
		}
	}

	/**
	 * Session channel leave chat
	 */
	public static void SessionChannelExit() {
		// Exits whatever session is current through serviceSessionExitChat, whatever its type.
		if (sessionCurrent != null) {
			AirEngine.serviceSessionExitChat(SessionController.sessionCurrent.getSessionCode());
			SessionController.sessionCurrent.setSessionState(AirSession.SESSION_STATE_IDLE);
			SessionController.sessionCurrent.setMediaState(AirSession.MEDIA_STATE_IDLE);
			SessionController.sessionCurrent.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
		}
	}

	/**
	 * Session channel enter chat event
	 * 
	 * @param sessionIndex
	 * @param result
	 */
	public static void SessionChannelEnterEvent(int sessionIndex, int result) {
		// The button returns to idle on both outcomes; success also makes the session live and
		// starts the game room for its code.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (result == 0) {
				session.setSessionState(AirSession.SESSION_STATE_DIALOG);
				
				GameController.GameRoomBegin(session.getSessionCode());
				
				if (sessionListener != null)
					sessionListener.sessionChannelConnect(true, session);
			} else {
				session.setSessionState(AirSession.SESSION_STATE_IDLE);
				if (sessionListener != null)
					sessionListener.sessionChannelConnect(false, session);
			}
		}
	}

	/**
	 * Session channel leave chat event
	 * 
	 * @param sessionIndex
	 */
	public static void SessionChannelExitEvent(int sessionIndex) {
		// Channel hung flags, member state and the talk queue are cleared before the session goes
		// idle and the game room ends.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			AirChannel c = ChannelController.dataChannelGet(session.getSessionCode());
			if (c != null) {
				c.setSetHungMessage(false);
				c.setSetHungVoice(false);
				c.setSetHungPicture(false);
				c.MembersCleanState();
				c.usersQueueClean();
			}
			session.setSessionState(AirSession.SESSION_STATE_IDLE);
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			session.MemberPresenceClean();
			
			GameController.GameRoomEnd();
			
			if (sessionListener != null)
				sessionListener.sessionChannelDisconnect(session);
		}
	}

	/**
	 * Update channel session presence
	 * 
	 * @param session
	 * @param info
	 */
	public static void SessionChannelPresenceEvent(AirSession session, StructChannelMemberInfo info) {
		// The presence list is refilled in place, reusing channel member objects where found; the
		// listener gets the full channel member list, or null without channel data.
		if (session != null && info != null && info.roomMembers != null) {
			AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
			List<AirContact> members = session.MemberPresenceList();
			members.clear();
			for (int i = 0; i < info.roomMembers.length; i++) {
				AirContact member = null;
				if (channel != null) {
					member = channel.MembersFind(info.roomMembers[i].ipocid);
				}
				if (member == null) {
					member = new AirContact();
					member.setIpocId(info.roomMembers[i].ipocid);
					member.setDisplayName(info.roomMembers[i].userName);
					member.setPhotoId(info.roomMembers[i].photoid);
				}
				members.add(member);
			}
			if (sessionListener != null) {
				sessionListener.sessionPresenceEvent(session, channel != null ? channel.MembersGet() : null, members);
			}
		}
	}

	/**
	 * A user already present is not added again, and the listener is notified even when nothing
	 * changed.
	 */
	public static void SessionChannelPresenceAddUserEvent(AirSession session, StructUserMark userMark) {
		if (session != null && userMark != null) {
			AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
			List<AirContact> members = session.MemberPresenceList();
			AirContact member = null;
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).getIpocId().equals(userMark.ipocid)) {
					member = members.get(i);
					break;
				}
			}
			if (member == null) {
				if (channel != null) {
					member = channel.MembersFind(userMark.ipocid);
				}
				if (member == null) {
					member = new AirContact();
					member.setIpocId(userMark.ipocid);
					member.setDisplayName(userMark.userName);
					member.setPhotoId(userMark.photoId);
				}
				members.add(member);
			}
			if (sessionListener != null) {
				sessionListener.sessionPresenceEvent(session, channel != null ? channel.MembersGet() : null, members);
			}
		}
	}

	/**
	 * Only the first entry with the ipocid is removed; the listener is notified either way.
	 */
	public static void SessionChannelPresenceDelUserEvent(AirSession session, StructUserMark userMark) {
		if (session != null && userMark != null) {
			AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
			List<AirContact> members = session.MemberPresenceList();
			int index = -1;
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).getIpocId().equals(userMark.ipocid)) {
					index = i;
					break;
				}
			}
			if (index != -1)
				members.remove(index);
			if (sessionListener != null) {
				sessionListener.sessionPresenceEvent(session, channel != null ? channel.MembersGet() : null, members);
			}
		}
	}

	// ===========================================================================
	// Session Media Management
	// ===========================================================================
	/**
	 * Voice press event process
	 * 
	 * @param session
	 * @return
	 */
	public static boolean VoicePressDown(AirSession session) {
		// In a live dialog, only an idle button sends a talk request and becomes REQUESTING. An
		// idle session starts a call or enters the channel and returns true. A calling session
		// does nothing. The media listener always gets the resulting button state.
		boolean call = false;
		if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
			if (session.getMediaButtonState() == AirSession.MEDIA_BUTTON_STATE_IDLE) {
				AirEngine.serviceMediaTalkRequest(session.getSessionIndex());
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_REQUESTING);
			}
		} else if (session.getSessionState() == AirSession.SESSION_STATE_IDLE) {
			// if currently on server is idle, start talk
			switch (session.getType()) {
			case AirSession.TYPE_DIALOG:
				SessionDialogCall(session);
				break;
			case AirSession.TYPE_CHANNEL:
				SessionChannelEnter(session.getSessionCode());
				break;
			}
			call = true;
		}
		if (sessionMediaListener != null)
			sessionMediaListener.mediaButtonState(session.getMediaButtonState());
		return call;
	}

	/**
	 * Voice press event process
	 * 
	 * @param session
	 */
	public static void VoicePressUp(AirSession session) {
		// In a live dialog, talk is released when queued, requesting, talking or flagged as
		// queueing. While calling, a dialog hangs up sessionCurrent rather than the session passed
		// in, and a channel exits the current session.
		if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
			if (session.getMediaButtonState() == AirSession.MEDIA_BUTTON_STATE_QUEUE
					|| session.getMediaButtonState() == AirSession.MEDIA_BUTTON_STATE_REQUESTING
					|| session.getMediaButtonState() == AirSession.MEDIA_BUTTON_STATE_TALKING || session.isQueueing()) {
				AirEngine.serviceMediaTalkRelease(session.getSessionIndex(), session);
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_RELEASING);
			}
		} else if (session.getSessionState() == AirSession.SESSION_STATE_CALLING) {
			// if currently on server is going to start talk, hang up
			switch (session.getType()) {
			case AirSession.TYPE_DIALOG:
				SessionDialogBye(SessionController.sessionCurrent);
				break;
			case AirSession.TYPE_CHANNEL:
				SessionChannelExit();
				break;
			}
		}
		if (sessionMediaListener != null)
			sessionMediaListener.mediaButtonState(session.getMediaButtonState());
	}

	/**
	 * Voice press event process
	 * 
	 * @param session
	 * @return
	 */
	public static boolean VoicePress(AirSession session) {
		// Toggle for one button. Idle starts the session; calling cancels it; in a dialog
		// REQUESTING or QUEUE cancels, TALKING releases, and IDLE or RELEASING requests again. A
		// CONNECTING button matches no case and does nothing. Returns true only when a call or
		// enter was started.
		boolean call = false;
		if (session.getSessionState() == AirSession.SESSION_STATE_IDLE) {
			call = VoicePressDown(session);
		} else if (session.getSessionState() == AirSession.SESSION_STATE_CALLING) {
			VoicePressUp(session);
		} else if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
			switch (session.getMediaButtonState()) {
			case AirSession.MEDIA_BUTTON_STATE_IDLE:
				call = VoicePressDown(session);
				break;
			case AirSession.MEDIA_BUTTON_STATE_REQUESTING:
			case AirSession.MEDIA_BUTTON_STATE_QUEUE:
				VoicePressUp(session);
				break;
			case AirSession.MEDIA_BUTTON_STATE_RELEASING:
				call = VoicePressDown(session);
				break;
			case AirSession.MEDIA_BUTTON_STATE_TALKING:
				VoicePressUp(session);
				break;
			}
		}
		return call;
	}

	/**
	 * insert as a manager
	 */
	public static void channelMediaManagerInsert() {
		// The button is set to REQUESTING as soon as the request is sent; the outcome arrives
		// through the media events.
		if (sessionCurrent != null) {
			AirEngine.serviceChannelManagerInsert(sessionCurrent.getSessionIndex());
			sessionCurrent.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_REQUESTING);
			if (sessionMediaListener != null)
				sessionMediaListener.mediaButtonState(sessionCurrent.getMediaButtonState());
		}
	}

	/**
	 * grab as a manager
	 */
	public static void channelMediaManagerGrab() {
		if (sessionCurrent != null) {
			AirEngine.serviceChannelManagerGrab(sessionCurrent.getSessionIndex());
			sessionCurrent.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_REQUESTING);
			if (sessionMediaListener != null)
				sessionMediaListener.mediaButtonState(sessionCurrent.getMediaButtonState());
		}
	}

	/**
	 * is on speak station or not
	 * 
	 * @param sessionCode
	 * @return
	 */
	public static boolean isOnSpeakStation(String sessionCode) {
		// True if the local user is the current speaker or is in the channel's talk queue. Any
		// exception is swallowed and the value found so far is returned.
		boolean yes = false;
		AirSession session = sessionFindByCode(sessionCode);
		try {
			if (session != null) {
				AirContact speaker = session.getSpeaker();
				if (speaker != null && AccountController.getUserInfo().getIpocId().equals(speaker.getIpocId()))
					yes = true;
				AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
				if (channel != null) {
					ArrayList<AirContact> contacts = channel.getUsersQueues();
					for (int i = 0; i < contacts.size(); i++) {
						if (AccountController.getUserInfo().getIpocId().equals(contacts.get(i).getIpocId()))
							return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return yes;
	}

	/**
	 * Event of audio engine exception
	 */
	public static void eventAudioException() {
		// Every session that is live and talking has its talk released as if the button were let
		// go.
		for (int i = 0; i < sessionList.size(); i++) {
			if (sessionList.get(i).getSessionState() == AirSession.SESSION_STATE_DIALOG
					&& sessionList.get(i).getMediaState() == AirSession.MEDIA_STATE_TALK) {
				SessionController.VoicePressUp(sessionList.get(i));
			}
		}
	}

	/**
	 * Event of media idle
	 * 
	 * @param sessionIndex
	 */
	public static void MediaStateIdleEvent(int sessionIndex) {
		// The media state before the reset decides whether the listener hears talk-end or
		// listen-end; talking is allowed again afterwards.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			boolean isTalk = false;
			if (session.getMediaState() == AirSession.MEDIA_STATE_TALK) {
				isTalk = true;
			}
			session.setMediaState(AirSession.MEDIA_STATE_IDLE);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			session.setSpeaker(null);
			session.setAllowTalk(true);
			if (isTalk) {
				if (sessionMediaListener != null)
					sessionMediaListener.mediaStateTalkEnd(session);
			} else {
				if (sessionMediaListener != null)
					sessionMediaListener.mediaStateListenEnd(session);
			}
		}
	}

	/**
	 * Event of media listening
	 * 
	 * @param sessionIndex
	 * @param userMark
	 */
	public static void MediaStateListenEvent(int sessionIndex, StructUserMark userMark) {
		// The speaker is looked up in the channel's members, then in the session's members, and is
		// otherwise built from userMark.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			AirContact contact = null;
			if (userMark != null && userMark.ipocid != null) {
				AirChannel ch = ChannelController.dataChannelGet(session.getSessionCode());
				if (ch != null) {
					contact = ch.MembersFind(userMark.ipocid);
					if (contact == null)
						contact = sessionSpeakerGenerate(userMark);
				} else {
					contact = session.MemberFind(userMark.ipocid);
					if (contact == null)
						contact = sessionSpeakerGenerate(userMark);
				}
			} else {
				contact = sessionSpeakerGenerate(userMark);
			}
			session.setMediaState(AirSession.MEDIA_STATE_LISTEN);
			session.setSpeaker(contact);
			// A dialog always returns the button to idle; a channel keeps its button while
			// queueing, so the queue state survives someone else speaking.
			if (session.getType() == AirSession.TYPE_DIALOG)
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			else if (!session.isQueueing())
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (sessionMediaListener != null)
				sessionMediaListener.mediaStateListen(session, session.getSpeaker());
		}
	}

	/**
	 * Event of media talking
	 * 
	 * @param sessionIndex
	 */
	public static void MediaStateTalkEvent(int sessionIndex) {
		// Queueing ends and the local user becomes speaker; in a channel that value is replaced by
		// a copy of the user's channel member record.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			AirContact contact = null;
			session.setQueueing(false);
			session.setSpeaker(AccountController.getUserInfo());
			AirChannel ch = ChannelController.dataChannelGet(session.getSessionCode());
			if (ch != null) {
				contact = new AirContact();
				AirContact.copy(contact, ch.MembersFind(AccountController.getUserInfo().getIpocId()));
			} else {
				contact = AccountController.getUserInfo();
			}
			session.setSpeaker(contact);
			session.setMediaState(AirSession.MEDIA_STATE_TALK);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_TALKING);
			if (sessionMediaListener != null)
				sessionMediaListener.mediaStateTalk(session);
		}
	}

	/**
	 * Event of media talk deny
	 * 
	 * @param sessionIndex
	 */
	public static void MediaStateTalkeDenyEvent(int sessionIndex) {
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
		}
		// The listener is told of the denial even when no session matches, in which case it
		// receives null.
		if (sessionMediaListener != null)
			sessionMediaListener.mediaStateTalkDeny(session);
	}

	/**
	 * Event of media talk reset
	 * 
	 * @param sessionIndex
	 */
	public static void MediaStateTalkResetEvent(int sessionIndex) {
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (sessionMediaListener != null)
				sessionMediaListener.mediaButtonState(session.getMediaButtonState());
		}
	}

	/**
	 * Event of media talk InQueue Confirm
	 * 
	 * @param sessionIndex
	 * @param args
	 */
	public static void MediaInqueueConfirmEvent(int sessionIndex, int args) {
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			// An args value of 0 means the request was queued; any other value is treated as
			// refused and the button goes back to idle.
			if (args == 0) {
				session.setQueueing(true);
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_QUEUE);
			} else {
				session.setQueueing(false);
				session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			}
			if (sessionMediaListener != null)
				sessionMediaListener.mediaQueueInConfirm(session, args == 0);
		}
	}

	/**
	 * Event of media talk OutQueue Confirm
	 * 
	 * @param sessionIndex
	 */
	public static void MediaOutqueueConfirmEvent(int sessionIndex) {
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			session.setQueueing(false);
			session.setMediaButtonState(AirSession.MEDIA_BUTTON_STATE_IDLE);
			if (sessionMediaListener != null)
				sessionMediaListener.mediaQueueOutConfirm(session);
		}
	}

	/**
	 * Event of media in queue
	 * 
	 * @param sessionIndex
	 * @param usersInqueue
	 */
	public static void MediaQueueEvent(int sessionIndex, StructParamInfo usersInqueue) {
		// Builds the talk queue from the user list. Channel members are reused; others get a new
		// contact with the ipocid trimmed, and an empty name falls back to the ipocid.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null) {
			ArrayList<AirContact> usersQueues = null;
			AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
			if (usersInqueue != null && usersInqueue.userList != null) {
				usersQueues = new ArrayList<AirContact>();
				for (StructUserMark userMark : usersInqueue.userList) {
					AirContact ct = null;
					if (userMark.ipocid != null) {
						if(channel != null)
							ct  =channel.MembersFind(userMark.ipocid);
					} 
					if (ct == null) {
						ct = new AirContact();
						Log.i(SessionController.class,"eventMediaInQueue userName= " + userMark.userName);
						ct.setIpocId(userMark.ipocid.trim());
						ct.setDisplayName(userMark.userName);
					}
					if (ct.getDisplayName().equals("") && ct.getIpocId() != null && !ct.getIpocId().equals("")) {
						ct.setDisplayName(ct.getIpocId());
					}
					Log.i(SessionController.class,"eventMediaInQueue ipocid=" + ct.getIpocId() + "userName=" + ct.getDisplayName());
					usersQueues.add(ct);
				}
			} else if (channel != null) {
				channel.userQueuesSet(usersQueues);
			}

			// The channel's queue is replaced with the new list, or with null when the event
			// carries no list; the listener receives the same value.
			if (channel != null) {
				channel.userQueuesSet(usersQueues);
			}
			if (sessionMediaListener != null)
				sessionMediaListener.mediaQueue(session, usersQueues);
		}
	}

	/**
	 * Event of media speak tip
	 * 
	 * @param sessionIndex
	 * @param userMark
	 */
	public static void MediaSpeakTipEvent(int sessionIndex, StructUserMark userMark) {
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		// Only the speaker's user name is passed on to the media listener.
		if (session != null && userMark != null) {
			if (sessionMediaListener != null)
				sessionMediaListener.mediaSpeakTip(userMark.userName);
		}
	}

	/**
	 * This and the manager commands below act on the current session's engine index and are
	 * silently dropped when no session is current.
	 */
	public static void channelManagerPoint(String ipocid, String name) {
		AirSession session = SessionController.getCurrentSession();
		if (session != null) {
			AirEngine.serviceChannelManagerPoint(session.getSessionIndex(), ipocid, name);
		}
	}

	public static void channelManagerCleanRwl() {
		AirSession session = SessionController.getCurrentSession();
		if (session != null) {
			AirEngine.serviceChannelCleanRwl(session.getSessionIndex());
		}
	}

	public static void channelManagerDelRwl(String[] ipocid) {
		AirSession session = SessionController.getCurrentSession();
		if (session != null) {
			AirEngine.serviceChannelDelRwl(session.getSessionIndex(), ipocid);
		}
	}

	public static void channelManagerShutup(String ipocid, String name) {
		AirSession session = SessionController.getCurrentSession();
		if (session != null) {
			AirEngine.serviceChannelManagerShutup(session.getSessionIndex(), ipocid, name);
		}
	}

	public static void channelManagerShutupEvent(int sessionIndex, StructUserMark userMark) {
		AirSession s = SessionController.getCurrentSession();
		if (s != null && userMark != null) {
			boolean isMe = false;
			// An empty ipocid or the local user's own id counts as silencing the user, which
			// resets the button through MediaStateTalkResetEvent; the listener gets a small
			// contact only in that case and null otherwise.
			if (Utils.isEmpty(userMark.ipocid) || AccountController.getUserIpocId().equals(userMark.ipocid)) {
				isMe = true;
				SessionController.MediaStateTalkResetEvent(sessionIndex);
			}
			if (sessionMediaListener != null) {
				AirContactTiny con = null;
				if (isMe) {
					con = new AirContactTiny();
					con.setIpocId(userMark.ipocid);
					con.setDisplayName(userMark.userName);
				}
				sessionMediaListener.mediaManagerShutup(s, isMe, con);
			}
		}
	}

	public static void channelManagerKick(String ipocid, String name) {
		AirSession session = SessionController.getCurrentSession();
		if (session != null) {
			AirEngine.serviceChannelManagerKick(session.getSessionIndex(), ipocid, name);
		}
	}

	public static void channelManagerKickEvent(int sessionIndex, StructUserMark userMark) {
		AirSession s = SessionController.getCurrentSession();
		if (s != null && userMark != null) {
			// The listener hears of the kick only when the kicked user is the local user, with the
			// flag false; the online removal is always passed to ChannelController.
			if (userMark.ipocid.equals(AccountController.getUserInfo().getIpocId())) {
				if (sessionMediaListener != null) {
					AirContactTiny con = new AirContactTiny();
					con.setIpocId(userMark.ipocid);
					con.setDisplayName(userMark.userName);
					sessionMediaListener.mediaManagerKickout(s, false, con);
				}
			}
			ChannelController.ChannelOnlineDelUserEvent(sessionIndex, userMark);
		}
	}

	public static void channelManagerKickMeEvent(int sessionIndex) {
		AirSession s = SessionController.getCurrentSession();
		if (s != null) {
			// The listener is told the local user was kicked, with the flag true and no contact.
			if (sessionMediaListener != null)
				sessionMediaListener.mediaManagerKickout(s, true, null);
		}
	}

	public static void channelManagerSettingHung(boolean setHungVoice, boolean setHungMessage) {
		AirSession session = SessionController.getCurrentSession();
		if (session != null) {
			AirEngine.serviceChannelHung(session.getSessionIndex(), setHungVoice, setHungMessage);
		}
	}

}
