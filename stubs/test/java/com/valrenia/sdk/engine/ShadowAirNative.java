/*
 * Stand-in for the native engine library "valrenia" (the JNI methods of AirNative) and for the
 * push-to-talk server behind it, neither of which can be had. Robolectric shadow, test scope only.
 * It keeps the server's state (accounts, channels with members, temporary calls, session indexes,
 * who holds the floor, messages and their codes, voice and image resources, the version on offer,
 * the last location report) and answers each call through AirEngine.SendMessage with the events
 * the SDK's handler reads. The public static methods below the natives act for the far side (other
 * members and the server) in a start, a try or a test. State is static: call reset() between tests.
 * Natives not implemented here do nothing and return 0/null.
 */
package com.valrenia.sdk.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

@Implements(value = AirNative.class, isInAndroidSdk = false)
public class ShadowAirNative {

	/** 8 kHz mono PCM16, the format AudioRtpController runs player and recorder with. */
	private static final int PCM_BYTES_PER_SECOND = 16000;

	private static final int AUDIO_PTT = 0;
	private static final int AUDIO_REC = 1;

	private static final int CALL_NONE = 0;
	private static final int CALL_RINGING_OUT = 1;
	private static final int CALL_RINGING_IN = 2;
	private static final int CALL_CONNECTED = 3;

	static final class Account {
		String id, pwd, name, phone = "";
		boolean online = true;
	}

	/** A channel (id "C...", type 1 public or 3 own) or a temporary call (numeric code, type 0). */
	static final class Room {
		String id, name = "", desc = "", creator = "";
		int type;
		int maxMember = 30, maxQueue = 5, talkDuration = 90;
		final LinkedHashSet<String> members = new LinkedHashSet<String>();
		/** Far members in the channel or in the call. */
		final LinkedHashSet<String> present = new LinkedHashSet<String>();
		final ArrayList<String> queue = new ArrayList<String>();
		/** Who holds the floor, or null. */
		String holder;
		/** The local user's session index while in it, else 0. */
		int index;
		int call = CALL_NONE;
	}

	/** A message that went through the server, either way. */
	public static final class Msg {
		public String code, room, from, text, res;
		public int type;
		StructParamMessage incoming;
		Room target;
		boolean delivered;
	}

	public static final class Location {
		public String ipocid, latitude, longitude;
		public int type;
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private static final Map<Integer, Room> live = new LinkedHashMap<Integer, Room>();
	private static final Map<String, byte[]> resources = new HashMap<String, byte[]>();
	/** Voice messages opened and not yet sent or closed, by message code. */
	private static final Map<String, Room> drafts = new HashMap<String, Room>();
	private static final Map<String, String> tempCodes = new HashMap<String, String>();
	private static final List<Msg> messages = new ArrayList<Msg>();
	private static final Random random = new Random();
	/** The local user: the one logged in, or last logged in. */
	private static String me;
	private static boolean loggedIn, connected;
	private static int seq;
	private static boolean autoAnswer = true;
	private static int offerFlag;
	private static String offerInfo = "", offerUrl = "";
	private static Location location;
	private static String recCode;
	private static ByteArrayOutputStream recBuf;
	private static String playCode, playRes;
	private static byte[] playBuf;
	private static int playPos;
	private static byte[] farVoice;
	private static int farVoicePos;

	// ---- Engine start, account

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static synchronized int serviceState() {
		return connected() ? 1 : 0;
	}

	@Implementation
	protected static synchronized void serviceLogin(String account, String password) {
		Account a = accounts.get(account);
		int result = a == null ? 2 : a.pwd.equals(password) ? 0 : 3;
		if (result == 0) {
			if (me != null && !me.equals(a.id))
				leaveAll();
			me = a.id;
			loggedIn = connected = true;
		}
		post(AirEngine.EVENT_LOGIN, result, result == 0 ? credentials(a) : null);
	}

	@Implementation
	protected static void serviceLoginBackground(String account, String password) {
		serviceLogin(account, password);
	}

	@Implementation
	protected static synchronized void serviceLogout(int logout_status) {
		leaveAll();
		loggedIn = connected = false;
		post(AirEngine.EVENT_LOGOUT, 0, null);
	}

	@Implementation
	protected static synchronized void serviceNetworkOpen() {
		if (loggedIn && !connected) {
			connected = true;
			post(AirEngine.EVENT_HEARTBEAT_EXCEPTION, 0, null);
		}
	}

	@Implementation
	protected static synchronized void serviceNetworkClose() {
		connected = false;
	}

	@Implementation
	protected static synchronized int serviceUserInfoGet(String ipocid, String cookie) {
		Account a = connected() ? accounts.get(ipocid == null || ipocid.length() == 0 ? me : ipocid) : null;
		post(AirEngine.EVENT_USER_INFO_GET, a == null ? -1 : 0, a == null ? null : user(a));
		return 0;
	}

	/** Looks an account up by its phone number; the SDK passes (phone number, password). */
	@Implementation
	protected static synchronized int serviceUserInfoGetIpocid(String account, String password) {
		Account a = null;
		for (Account x : accounts.values())
			if (x.phone.length() > 0 && x.phone.equals(account))
				a = x;
		int result = a == null ? 2 : a.pwd.equals(password) ? 0 : 3;
		post(AirEngine.EVENT_USER_IPOCID_GET, result, result == 0 ? credentials(a) : null);
		return 0;
	}

	@Implementation
	protected static synchronized int serviceUserInfoGenerateTempCodeByPhoneNumber(String num) {
		boolean ok = num != null && num.length() > 0;
		if (ok)
			tempCodes.put(num, String.format("%06d", random.nextInt(1000000)));
		post(AirEngine.EVENT_USER_TEMPCODE_GET, ok ? 0 : -1, null);
		return 0;
	}

	/**
	 * AirEngine passes (phone number, display name, temp code, password, market code). A wrong code
	 * gives 1 (invalid), a phone number already in use 10
	 * (account exists); otherwise a new account is made and its id returned.
	 */
	@Implementation
	protected static synchronized int serviceUserInfoRegisterByPhoneNumber(String phoneNum, String name, String tempCode, String pwd,
			String marketCode) {
		boolean taken = false;
		for (Account x : accounts.values())
			taken |= x.phone.equals(phoneNum);
		int result = tempCode == null || !tempCode.equals(tempCodes.get(phoneNum)) ? 1 : taken ? 10 : 0;
		String id = "";
		if (result == 0) {
			tempCodes.remove(phoneNum);
			id = newId("", accounts);
			addAccount(id, pwd, name, phoneNum);
		}
		post(AirEngine.EVENT_USER_REGISTER_BY_PHONENUMBER, result, id);
		return 0;
	}

	@Implementation
	protected static synchronized void serviceVersionCheck(String type, String model, String brand, String os) {
		StructVersion v = new StructVersion();
		v.flag = offerFlag;
		v.versionInfo = offerInfo;
		v.url = offerUrl;
		v.updateVersion = "";
		post(AirEngine.EVENT_VERSION_CHECK, 0, v);
	}

	/** AirEngine passes (user id, latitude, longitude, type). */
	@Implementation
	protected static synchronized int serviceLocationReport(String ipocid, String latitude, String longitude, int type) {
		Location l = new Location();
		l.ipocid = ipocid;
		l.latitude = latitude;
		l.longitude = longitude;
		l.type = type;
		location = l;
		return 0;
	}

	// ---- Channels

	@Implementation
	protected static int serviceChannelListGet(int version) {
		return myChannels(AirEngine.EVENT_CHANNEL_LIST_GET);
	}

	@Implementation
	protected static synchronized void serviceChannelMembersGet(String rommid, int begin) {
		Room r = rooms.get(rommid);
		StructChannelMemberInfo info = r == null || r.type == 0 ? new StructChannelMemberInfo() : memberInfo(r, r.members);
		info.roomid = rommid;
		post(AirEngine.EVENT_CHANNEL_MEMBER_lIST, info.roomMembers == null ? -1 : 0, info);
	}

	@Implementation
	protected static int serviceChannelOnline() {
		return myChannels(AirEngine.EVENT_CHANNEL_ONLINE);
	}

	/** Enters a channel (leaving any other); the new session index goes into sessionIds[0]. */
	@Implementation
	protected static synchronized void serviceSessionEnterChat(int[] sessionIds, String peer) {
		int index = sessionIds[0] = ++seq;
		Room r = rooms.get(peer);
		if (!connected() || r == null || r.type == 0 || !r.members.contains(me)) {
			post(AirEngine.EVENT_MEDIA_CHANNEL_CONNECT, index, "1");
			return;
		}
		for (Room o : new ArrayList<Room>(live.values()))
			if (o.type != 0)
				leave(o, AirEngine.EVENT_MEDIA_CHANNEL_DISCONNECT, null);
		r.index = index;
		live.put(index, r);
		post(AirEngine.EVENT_MEDIA_CHANNEL_CONNECT, index, "0");
		List<String> in = new ArrayList<String>();
		in.add(me);
		in.addAll(r.present);
		post(AirEngine.EVENT_CHANNEL_MEMBER, 0, memberInfo(r, in));
		if (r.holder != null) {
			AirEngine.SendMessage(AirEngine.EVENT_AUDIO_PLAYER_START, AUDIO_PTT, null);
			post(AirEngine.EVENT_MEDIA_STATE_LISTEN, index, mark(r.holder, r));
		}
		if (!r.queue.isEmpty())
			post(AirEngine.EVENT_MEDIA_CHANNEL_QUEUE, index, queue(r));
	}

	@Implementation
	protected static synchronized void serviceSessionExitChat(String key) {
		Room r = rooms.get(key);
		if (r != null && r.type != 0)
			leave(r, AirEngine.EVENT_MEDIA_CHANNEL_DISCONNECT, null);
	}

	@Implementation
	protected static synchronized int serviceChannelPrivateCreate(StructChannelMemberInfo info, String subject) {
		StructChannelMemberInfo out = new StructChannelMemberInfo();
		if (connected()) {
			Room r = new Room();
			r.id = newId("C", rooms);
			r.type = 3;
			r.creator = me;
			r.members.add(me);
			setting(r, info);
			rooms.put(r.id, r);
			out = memberInfo(r, r.members);
			StructChannelMember[] added = change(r, info.roomMembers, true);
			out.roomMembers = Arrays.copyOf(out.roomMembers, 1 + added.length);
			System.arraycopy(added, 0, out.roomMembers, 1, added.length);
			out.photo = info.photo;
		}
		post(AirEngine.EVENT_CHANNEL_PRIVATE_CREATE, connected() ? 0 : -1, out);
		return 0;
	}

	/** Rename (and limits) of an own channel. */
	@Implementation
	protected static synchronized int serviceChannelPrivateUpdate(StructChannelMemberInfo info) {
		Room r = rooms.get(info.roomid);
		boolean ok = owned(r);
		if (ok)
			setting(r, info);
		post(AirEngine.EVENT_CHANNEL_PRIVATE_UPDATE, ok ? 0 : -1, ok ? memberInfo(r, new ArrayList<String>()) : info);
		return 0;
	}

	@Implementation
	protected static synchronized int serviceChannelPrivateDelete(String roomId) {
		Room r = rooms.get(roomId);
		boolean ok = owned(r);
		if (ok) {
			leave(r, AirEngine.EVENT_MEDIA_CHANNEL_DISCONNECT, null);
			rooms.remove(roomId);
		}
		post(AirEngine.EVENT_CHANNEL_PRIVATE_DELETE, ok ? 0 : -1, roomId);
		return 0;
	}

	@Implementation
	protected static int serviceChannelPrivateMemberAdd(StructChannelMemberInfo info) {
		return memberChange(AirEngine.EVENT_CHANNEL_PRIVATE_MEMBER_ADD, info, true);
	}

	@Implementation
	protected static int serviceChannelPrivateMemberDel(StructChannelMemberInfo info) {
		return memberChange(AirEngine.EVENT_CHANNEL_PRIVATE_MEMBER_DEL, info, false);
	}

	// ---- Floor

	@Implementation
	protected static synchronized void serviceMediaTalkRequest(int id) {
		Room r = live.get(id);
		if (r == null || (r.type == 0 && r.call != CALL_CONNECTED)) {
			post(AirEngine.EVENT_MEDIA_STATE_TALK_DENY, id, null);
		} else if (r.holder == null) {
			r.holder = me;
			AirEngine.SendMessage(AirEngine.EVENT_AUDIO_RECORDER_START, AUDIO_PTT, null);
			post(AirEngine.EVENT_MEDIA_STATE_TALK, id, null);
		} else if (r.holder.equals(me)) {
			post(AirEngine.EVENT_MEDIA_STATE_TALK, id, null);
		} else if (r.type != 0 && (r.queue.contains(me) || r.queue.size() < r.maxQueue)) {
			// channels queue the request while the queue has room; full queues and temporary calls refuse it
			if (!r.queue.contains(me))
				r.queue.add(me);
			post(AirEngine.EVENT_MEDIA_CHANNEL_INQUEUE_CONFIRM, id, "0");
			post(AirEngine.EVENT_MEDIA_CHANNEL_QUEUE, id, queue(r));
		} else {
			post(AirEngine.EVENT_MEDIA_STATE_TALK_DENY, id, null);
		}
	}

	@Implementation
	protected static synchronized void serviceMediaTalkRelease(int id, int mode) {
		Room r = live.get(id);
		if (r != null && me.equals(r.holder)) {
			release(r);
		} else if (r != null && r.queue.remove(me)) {
			post(AirEngine.EVENT_MEDIA_CHANNEL_OUTQUEUE_CONFIRM, id, null);
			post(AirEngine.EVENT_MEDIA_CHANNEL_QUEUE, id, queue(r));
		} else {
			post(AirEngine.EVENT_MEDIA_STATE_TALK_RESET, id, null);
		}
	}

	/** Far voice while a far member holds the floor of a session the local user is in; -1 ends. */
	@Implementation
	protected static synchronized void serviceAudioPlayerData(byte[] buf, int[] len) {
		len[0] = -1;
		for (Room r : live.values()) {
			if (r.holder != null && !r.holder.equals(me)) {
				int n = farVoice == null ? 0 : Math.min(buf.length, farVoice.length - farVoicePos);
				if (n > 0)
					System.arraycopy(farVoice, farVoicePos, buf, 0, n);
				farVoicePos += n;
				len[0] = n;
				return;
			}
		}
	}

	// ---- Temporary calls

	/** Calls a temporary session by code, or its members; the new index goes into dialogIds[0]. */
	@Implementation
	protected static synchronized int serviceDialogCall(int[] dialogIds, String channelId, StructUser[] users, int ipocidType) {
		int index = dialogIds[0] = ++seq;
		Room r = null;
		if (connected())
			r = channelId != null && channelId.length() > 0 ? rooms.get(channelId) : ids(users).isEmpty() ? null : dialog(ids(users));
		if (r == null || r.type != 0 || r.index != 0) {
			post(AirEngine.EVENT_SESSION_RELEASE, index, "" + 1);
			return 0;
		}
		r.index = index;
		live.put(index, r);
		r.call = CALL_RINGING_OUT;
		r.present.clear();
		List<String> far = reachable(r);
		StructSessionDoing doing = new StructSessionDoing();
		doing.sid = r.id;
		doing.is_ring = far.isEmpty() ? 0 : 1;
		post(AirEngine.EVENT_SESSION_OUTGOING_DOING, index, doing);
		if (far.isEmpty())
			leave(r, AirEngine.EVENT_SESSION_RELEASE, "" + 2);
		else if (autoAnswer)
			connect(r, far);
		return 0;
	}

	@Implementation
	protected static synchronized int serviceDialogCallInvite(int dialogId, StructUser[] users, int ipocidType) {
		Room r = live.get(dialogId);
		if (r == null || r.call != CALL_CONNECTED)
			return -1;
		for (String id : ids(users)) {
			r.members.add(id);
			if (online(id))
				r.present.add(id);
		}
		post(AirEngine.EVENT_DIALOG_PRESENCE, 0, push(r));
		return 0;
	}

	@Implementation
	protected static synchronized int serviceDialogMemberUpdate(String roomId, StructUser[] users) {
		Room r = null;
		if (connected()) {
			r = rooms.get(roomId);
			if (r == null || r.type != 0) {
				r = dialog(ids(users));
			} else {
				r.members.clear();
				r.members.add(me);
				r.members.addAll(ids(users));
			}
		}
		post(AirEngine.EVENT_DIALOG_MEMBER_UPDATE, r == null ? -1 : 0, r == null ? null : memberInfo(r, others(r)));
		return 0;
	}

	@Implementation
	protected static synchronized void serviceDialogMemberGet(String roomId) {
		Room r = rooms.get(roomId);
		boolean ok = r != null && r.type == 0;
		StructChannelMemberInfo info = ok ? memberInfo(r, others(r)) : new StructChannelMemberInfo();
		info.roomid = roomId;
		post(AirEngine.EVENT_DIALOG_MEMBER_GET, ok ? 0 : -1, info);
	}

	@Implementation
	protected static synchronized int serviceDialogAcceptCall(int dialogId) {
		Room r = live.get(dialogId);
		if (r == null || r.call != CALL_RINGING_IN)
			return -1;
		connect(r, reachable(r));
		return 0;
	}

	@Implementation
	protected static synchronized int serviceDialogRejectCall(int dialogId) {
		Room r = live.get(dialogId);
		if (r != null)
			leave(r, -1, null);
		return 0;
	}

	@Implementation
	protected static int serviceDialogBusyCall(int dialogId) {
		return serviceDialogRejectCall(dialogId);
	}

	@Implementation
	protected static synchronized int serviceDialogBye(int all) {
		Room r = live.get(all);
		if (r != null)
			leave(r, AirEngine.EVENT_SESSION_RELEASE, "" + 0);
		return 0;
	}

	// ---- Messages, voice messages, images

	@Implementation
	protected static synchronized String serviceMessageIdGenerate() {
		return "" + (++seq);
	}

	@Implementation
	protected static synchronized String serviceMessageSend(int type, String ipocid, StructUser[] users, String content, String resourceId,
			int resourceType) {
		String code = "" + (++seq);
		sent(code, ipocid, target(ipocid, users), type, content, resourceId);
		return code;
	}

	@Implementation
	protected static synchronized String serviceMessageSendWithImage(int type, String ipocid, StructUser[] users, String message, byte[] image,
			int thumbnailType) {
		String code = "" + (++seq);
		Room r = target(ipocid, users);
		sent(code, ipocid, r, type, message, r == null || image == null ? "" : store(image));
		return code;
	}

	/** Opens a voice message; its code also names the recording. */
	@Implementation
	protected static synchronized String serviceMessageSendDialogOpen(int type, String ipocid, StructUser[] users, int reliable) {
		String code = "" + (++seq);
		drafts.put(code, target(ipocid, users));
		return code;
	}

	/** Sends an opened voice message: text is its length in seconds, resourceId the recording. */
	@Implementation
	protected static synchronized void serviceMessageSendDialogExecute(String dialogOwner, String text, String resourceId) {
		Room r = drafts.remove(dialogOwner);
		sent(dialogOwner, r == null ? "" : r.id, r, 5, text, resourceId);
	}

	@Implementation
	protected static synchronized void serviceMessageSendDialogClose(String dialogOwner) {
		drafts.remove(dialogOwner);
	}

	/** Hands over what was sent to the local user while offline. */
	@Implementation
	protected static synchronized void serviceMessageGet() {
		List<StructParamMessage> list = new ArrayList<StructParamMessage>();
		for (Msg m : messages) {
			if (m.incoming != null && !m.delivered && m.target.members.contains(me)) {
				m.delivered = true;
				list.add(m.incoming);
			}
		}
		if (connected() && !list.isEmpty()) {
			StructNotice n = new StructNotice();
			n.messages = list.toArray(new StructParamMessage[0]);
			post(AirEngine.EVENT_SESSION_MESSAGE_OFFLINE, 0, n);
		}
	}

	@Implementation
	protected static synchronized void serviceRecordStart(String fileName) {
		recCode = fileName;
		recBuf = new ByteArrayOutputStream();
		AirEngine.SendMessage(AirEngine.EVENT_AUDIO_RECORDER_START, AUDIO_REC, null);
		post(AirEngine.EVENT_REC_RECORD_START, 0, null);
	}

	@Implementation
	protected static synchronized void serviceRecRecordData(byte[] buf, int len) {
		if (recBuf != null && len > 0)
			recBuf.write(buf, 0, len);
	}

	/** Ends a recording: its length in seconds, or -3 cancelled, -2 too short; then uploads it. */
	@Implementation
	protected static synchronized void serviceRecordStop(int stop) {
		if (recBuf == null)
			return;
		AirEngine.SendMessage(AirEngine.EVENT_AUDIO_RECORDER_STOP, AUDIO_REC, null);
		byte[] data = recBuf.toByteArray();
		recBuf = null;
		int seconds = data.length / PCM_BYTES_PER_SECOND;
		int result = stop == 1 ? -3 : seconds < 1 ? -2 : seconds;
		StructImage image = image(recCode, "", result < 0 ? null : data);
		image.type = StructImage.STRUCT_IMAGE_TYPE_AUDIO;
		image.size = seconds;
		post(AirEngine.EVENT_REC_RECORD_STOP, result, image);
		if (result >= 0)
			upload(recCode, data);
	}

	/** Uploads a recording kept on the device (resend). */
	@Implementation
	protected static synchronized void serviceRecordStartLocal(String filePath, byte[] data, int size) {
		upload(filePath, Arrays.copyOf(data, size));
	}

	/** Plays a recording from the server: loading, loaded (with the data), start, then stop at its end. */
	@Implementation
	protected static synchronized void serviceRecordPlayStart(String fileName, String filePath) {
		byte[] data = load(fileName, filePath);
		if (data != null)
			play(fileName, filePath, data);
	}

	@Implementation
	protected static synchronized void serviceRecordPlayStartLocal(String playerUserId, String filePath, byte[] resourcePath, int type) {
		play(playerUserId, filePath, Arrays.copyOf(resourcePath, type));
	}

	@Implementation
	protected static synchronized void serviceRecordPlayStop() {
		if (playBuf != null) {
			AirEngine.SendMessage(AirEngine.EVENT_AUDIO_PLAYER_STOP, AUDIO_REC, null);
			playEnd();
		}
	}

	@Implementation
	protected static synchronized void serviceRecPlayData(byte[] buf, int[] len) {
		int n = playBuf == null ? -1 : Math.min(buf.length, playBuf.length - playPos);
		if (n > 0) {
			System.arraycopy(playBuf, playPos, buf, 0, n);
			playPos += n;
		} else {
			n = -1;
			if (playBuf != null)
				playEnd();
		}
		len[0] = n;
	}

	/** Downloads an image resource; the download id goes into list[0]. */
	@Implementation
	protected static synchronized int serviceImageDownload(int[] list, String resId) {
		list[0] = ++seq;
		byte[] data = connected() ? resources.get(resId) : null;
		StructImage image = image("", resId, data);
		image.id = list[0];
		post(AirEngine.EVENT_RESOURCE_IMAGE_DOWNLOAD, data == null ? -1 : 0, image);
		return 0;
	}

	// ---- The far side: server and other members

	public static void addAccount(String id, String pwd, String name) {
		addAccount(id, pwd, name, "");
	}

	public static synchronized void addAccount(String id, String pwd, String name, String phone) {
		Account a = new Account();
		a.id = id;
		a.pwd = pwd;
		a.name = name;
		a.phone = phone == null ? "" : phone;
		accounts.put(id, a);
	}

	/** Whether a far account is on line (reachable for calls, counted in channels). */
	public static synchronized void setOnline(String id, boolean online) {
		account(id).online = online;
	}

	/** A public channel (id "C" and digits) with its members. */
	public static synchronized void addChannel(String id, String name, String... members) {
		Room r = new Room();
		r.id = id;
		r.name = name;
		r.type = 1;
		r.members.addAll(Arrays.asList(members));
		rooms.put(id, r);
	}

	/** A far member comes into a channel or call the local user may be in. */
	public static synchronized void farEnter(String member, String roomId) {
		Room r = room(roomId, member);
		if (!r.present.add(member) || r.index == 0)
			return;
		if (r.type != 0)
			post(AirEngine.EVENT_CHANNEL_ADD_USER, r.index, mark(member, r));
		else if (r.call == CALL_CONNECTED)
			post(AirEngine.EVENT_DIALOG_PRESENCE, 0, push(r));
	}

	public static synchronized void farLeave(String member, String roomId) {
		Room r = room(roomId, member);
		if (!r.present.remove(member))
			return;
		r.queue.remove(member);
		if (member.equals(r.holder))
			release(r);
		if (r.index != 0 && r.type != 0)
			post(AirEngine.EVENT_CHANNEL_DEL_USER, r.index, mark(member, r));
		else if (r.index != 0 && r.call == CALL_CONNECTED)
			post(AirEngine.EVENT_DIALOG_PRESENCE, 0, push(r));
	}

	public static void farTalkStart(String member, String roomId) {
		farTalkStart(member, roomId, null);
	}

	/** A far member asks for the floor (and is queued while it is taken); voice is PCM16 8 kHz. */
	public static synchronized void farTalkStart(String member, String roomId, byte[] voice) {
		Room r = room(roomId, member);
		farEnter(member, roomId);
		if (r.holder == null) {
			r.queue.add(member);
			farVoice = voice;
			farVoicePos = 0;
			grant(r);
		} else if (!r.holder.equals(member) && !r.queue.contains(member)) {
			r.queue.add(member);
			if (r.index != 0)
				post(AirEngine.EVENT_MEDIA_CHANNEL_QUEUE, r.index, queue(r));
		}
	}

	public static synchronized void farTalkStop(String member, String roomId) {
		Room r = room(roomId, member);
		if (member.equals(r.holder)) {
			release(r);
		} else if (r.queue.remove(member) && r.index != 0) {
			post(AirEngine.EVENT_MEDIA_CHANNEL_QUEUE, r.index, queue(r));
		}
	}

	/** Text from a far member to a channel or temporary session, or (roomId null) to the local user. */
	public static synchronized String farSendText(String from, String roomId, String text) {
		return farSend(from, roomId, 2, text, "");
	}

	public static synchronized String farSendImage(String from, String roomId, byte[] image) {
		return farSend(from, roomId, 4, "", store(image));
	}

	/** A voice message; voice is PCM16 8 kHz, its length in seconds goes with it. */
	public static synchronized String farSendVoice(String from, String roomId, byte[] voice) {
		return farSend(from, roomId, 5, "" + voice.length / PCM_BYTES_PER_SECOND, store(voice));
	}

	/** The engine's record of a far member's talk in a session the local user is in (PCM16 8 kHz). */
	public static synchronized void farTalkRecorded(String member, String roomId, byte[] voice) {
		Room r = room(roomId, member);
		StructImage image = image("", store(voice), null);
		image.owner_ipocid = member;
		image.id = r.index;
		image.size = voice.length / PCM_BYTES_PER_SECOND;
		post(AirEngine.EVENT_REC_RTP_DATA, 0, image);
	}

	/** A far member calls the local user (with others); returns the session code, null if not delivered. */
	public static synchronized String farCall(String from, String... others) {
		List<String> ids = new ArrayList<String>();
		ids.add(from);
		ids.addAll(Arrays.asList(others));
		Room r = dialog(ids);
		if (!connected() || r.index != 0)
			return null;
		r.index = ++seq;
		live.put(r.index, r);
		r.call = CALL_RINGING_IN;
		r.present.clear();
		r.present.add(from);
		StructUser caller = new StructUser();
		caller.tag = r.id;
		caller.ipocid = from;
		caller.name = name(from);
		caller.relation = r.members.size() - 1;
		post(AirEngine.EVENT_SESSION_INCOMING_ALERT, r.index, caller);
		return r.id;
	}

	/** Whether called far members answer at once (default) or ring until farAnswer. */
	public static synchronized void farAutoAnswer(boolean answer) {
		autoAnswer = answer;
	}

	public static synchronized void farAnswer(String member) {
		for (Room r : new ArrayList<Room>(live.values()))
			if (r.call == CALL_RINGING_OUT && r.members.contains(member) && online(member))
				connect(r, Arrays.asList(member));
	}

	/** A far member hangs up: refuses a call that rings, cancels its own call, or leaves a call. */
	public static synchronized void farHangUp(String member) {
		for (Room r : new ArrayList<Room>(live.values())) {
			if (r.type != 0 || !r.members.contains(member))
				continue;
			if (r.call == CALL_RINGING_OUT) {
				leave(r, AirEngine.EVENT_SESSION_RELEASE, "" + 5);
			} else if (r.call == CALL_RINGING_IN) {
				if (r.present.contains(member))
					leave(r, AirEngine.EVENT_SESSION_RELEASE, "" + 0);
			} else if (r.present.remove(member)) {
				r.queue.remove(member);
				if (member.equals(r.holder))
					release(r);
				if (r.present.isEmpty())
					leave(r, AirEngine.EVENT_SESSION_RELEASE, "" + 0);
				else
					post(AirEngine.EVENT_DIALOG_PRESENCE, 0, push(r));
			}
		}
	}

	/** The version on offer: flag 0 none, 1 optional, 2 forced. */
	public static synchronized void offerVersion(int flag, String info, String url) {
		offerFlag = flag;
		offerInfo = info;
		offerUrl = url;
	}

	public static synchronized Location lastLocation() {
		return location;
	}

	/** The temp code last sent to a phone number, as its owner would read it. */
	public static synchronized String tempCode(String phone) {
		return tempCodes.get(phone);
	}

	public static synchronized List<Msg> messages() {
		return new ArrayList<Msg>(messages);
	}

	public static synchronized void reset() {
		accounts.clear();
		rooms.clear();
		live.clear();
		resources.clear();
		drafts.clear();
		tempCodes.clear();
		messages.clear();
		me = null;
		loggedIn = connected = false;
		seq = 0;
		autoAnswer = true;
		offerFlag = 0;
		offerInfo = "";
		offerUrl = "";
		location = null;
		recCode = null;
		recBuf = null;
		playBuf = null;
		farVoice = null;
	}

	// ---- Helpers

	private static void post(int event, int arg, Object obj) {
		AirEngine.SendMessage(event, arg, obj);
	}

	private static boolean connected() {
		return loggedIn && connected;
	}

	private static boolean online(String id) {
		Account a = accounts.get(id);
		return id.equals(me) ? connected() : a != null && a.online;
	}

	private static String name(String id) {
		Account a = accounts.get(id);
		return a == null ? id : a.name;
	}

	private static Account account(String id) {
		Account a = accounts.get(id);
		if (a == null)
			throw new IllegalArgumentException("no account " + id);
		return a;
	}

	private static Room room(String roomId, String member) {
		Room r = rooms.get(roomId);
		if (r == null || !r.members.contains(member))
			throw new IllegalArgumentException(member + " is not in " + roomId);
		return r;
	}

	private static String newId(String prefix, Map<String, ?> taken) {
		String id;
		do {
			id = prefix + (++seq);
		} while (taken.containsKey(id));
		return id;
	}

	private static String store(byte[] data) {
		String resId = newId("R", resources);
		resources.put(resId, data);
		return resId;
	}

	private static List<String> ids(StructUser[] users) {
		List<String> ids = new ArrayList<String>();
		if (users != null)
			for (StructUser u : users)
				if (u != null && u.ipocid != null && u.ipocid.length() > 0)
					ids.add(u.ipocid);
		return ids;
	}

	/** The temporary session of exactly the local user and these members, made if new. */
	private static Room dialog(Collection<String> ids) {
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		if (me != null)
			set.add(me);
		set.addAll(ids);
		for (Room r : rooms.values())
			if (r.type == 0 && r.members.equals(set))
				return r;
		Room r = new Room();
		r.id = newId("", rooms);
		r.type = 0;
		r.members.addAll(set);
		rooms.put(r.id, r);
		return r;
	}

	private static List<String> others(Room r) {
		List<String> ids = new ArrayList<String>(r.members);
		ids.remove(me);
		return ids;
	}

	private static List<String> reachable(Room r) {
		List<String> ids = new ArrayList<String>();
		for (String id : others(r))
			if (online(id))
				ids.add(id);
		return ids;
	}

	private static Room target(String code, StructUser[] users) {
		if (!connected())
			return null;
		if (code != null && code.length() > 0)
			return rooms.get(code);
		return ids(users).isEmpty() ? null : dialog(ids(users));
	}

	private static boolean owned(Room r) {
		return connected() && r != null && r.type == 3 && me.equals(r.creator);
	}

	/** The channels the local user is a member of, with their online counts. */
	private static synchronized int myChannels(int event) {
		List<StructChannel> list = new ArrayList<StructChannel>();
		for (Room r : rooms.values()) {
			if (r.type == 0 || !r.members.contains(me))
				continue;
			StructChannel c = new StructChannel();
			c.id = r.id;
			c.name = r.name;
			c.description = r.desc;
			c.type = "" + r.type;
			c.creator = r.creator;
			c.memUser = r.members.size();
			c.maxUser = r.maxMember;
			for (String id : r.members)
				if (online(id))
					c.onlineCount++;
			list.add(c);
		}
		StructParamInfo p = new StructParamInfo();
		p.chatRooms = list.toArray(new StructChannel[0]);
		post(event, connected() ? 0 : -1, connected() ? p : null);
		return 0;
	}

	private static void setting(Room r, StructChannelMemberInfo info) {
		r.name = info.roomName;
		r.desc = info.roomDesc;
		r.maxMember = info.maxMember;
		r.maxQueue = info.maxQueue;
		r.talkDuration = info.talkDuration;
	}

	private static StructUser user(Account a) {
		StructUser u = new StructUser();
		u.ipocid = a.id;
		u.name = a.name;
		u.iphonenumber = a.phone;
		if (a.id.equals(me))
			u.password = a.pwd;
		return u;
	}

	private static StructUserMark mark(String id, Room r) {
		StructUserMark m = new StructUserMark();
		m.ipocid = id;
		m.userName = name(id);
		m.userType = r != null && id.equals(r.creator) ? 1 : 3;
		return m;
	}

	private static StructUserMark credentials(Account a) {
		StructUserMark m = mark(a.id, null);
		m.ipwd = a.pwd;
		return m;
	}

	private static StructUserMark[] marks(Collection<String> ids, Room r) {
		List<StructUserMark> list = new ArrayList<StructUserMark>();
		for (String id : ids)
			list.add(mark(id, r));
		return list.toArray(new StructUserMark[0]);
	}

	private static StructParamInfo queue(Room r) {
		StructParamInfo p = new StructParamInfo();
		p.room_id = r.id;
		p.userList = marks(r.queue, r);
		return p;
	}

	private static StructPush push(Room r) {
		StructPush p = new StructPush();
		p.sid = Integer.parseInt(r.id);
		p.tos = marks(r.present, r);
		return p;
	}

	private static StructChannelMember member(String id, Room r, int result) {
		StructChannelMember m = new StructChannelMember();
		m.ipocid = id;
		m.userName = name(id);
		Account a = accounts.get(id);
		m.userPhone = a == null ? "" : a.phone;
		m.curseType = id.equals(r.creator) ? 1 : 3;
		m.result = result;
		return m;
	}

	private static StructChannelMemberInfo memberInfo(Room r, Collection<String> ids) {
		StructChannelMemberInfo info = new StructChannelMemberInfo();
		info.roomid = r.id;
		info.roomName = r.name;
		info.roomDesc = r.desc;
		info.roomTyp = r.type;
		info.maxMember = r.maxMember;
		info.maxQueue = r.maxQueue;
		info.talkDuration = r.talkDuration;
		info.roomMembers = new StructChannelMember[ids.size()];
		int i = 0;
		for (String id : ids)
			info.roomMembers[i++] = member(id, r, 200);
		return info;
	}

	/** Adds or removes members: 200 done, 404 no such user (or not a member), 444 channel full. */
	private static StructChannelMember[] change(Room r, StructChannelMember[] in, boolean add) {
		List<StructChannelMember> out = new ArrayList<StructChannelMember>();
		if (in != null) {
			for (StructChannelMember m : in) {
				String id = m.ipocid;
				int result = !accounts.containsKey(id) ? 404
						: add ? (r.members.contains(id) || r.members.size() < r.maxMember ? 200 : 444)
						: (r.members.contains(id) && !id.equals(r.creator) ? 200 : 404);
				if (result == 200 && add)
					r.members.add(id);
				else if (result == 200)
					r.members.remove(id);
				StructChannelMember o = member(id, r, result);
				if (result == 404) {
					o.userName = m.userName;
					o.userPhone = m.userPhone;
				}
				out.add(o);
			}
		}
		return out.toArray(new StructChannelMember[0]);
	}

	private static synchronized int memberChange(int event, StructChannelMemberInfo info, boolean add) {
		Room r = rooms.get(info.roomid);
		boolean ok = owned(r);
		StructChannelMemberInfo out = new StructChannelMemberInfo();
		out.roomid = info.roomid;
		if (ok)
			out.roomMembers = change(r, info.roomMembers, add);
		post(event, ok ? 0 : -1, out);
		return 0;
	}

	/** The floor goes to the first in the queue, if free. */
	private static void grant(Room r) {
		if (r.holder != null || r.queue.isEmpty())
			return;
		r.holder = r.queue.remove(0);
		if (r.index == 0)
			return;
		post(AirEngine.EVENT_MEDIA_CHANNEL_QUEUE, r.index, queue(r));
		if (r.holder.equals(me)) {
			AirEngine.SendMessage(AirEngine.EVENT_AUDIO_RECORDER_START, AUDIO_PTT, null);
			post(AirEngine.EVENT_MEDIA_STATE_TALK, r.index, null);
		} else {
			AirEngine.SendMessage(AirEngine.EVENT_AUDIO_PLAYER_START, AUDIO_PTT, null);
			post(AirEngine.EVENT_MEDIA_STATE_LISTEN, r.index, mark(r.holder, r));
		}
	}

	/** The holder lets the floor go. */
	private static void release(Room r) {
		String holder = r.holder;
		r.holder = null;
		if (!holder.equals(me))
			farVoice = null;
		if (r.index != 0) {
			AirEngine.SendMessage(holder.equals(me) ? AirEngine.EVENT_AUDIO_RECORDER_STOP : AirEngine.EVENT_AUDIO_PLAYER_STOP, AUDIO_PTT, null);
			post(AirEngine.EVENT_MEDIA_STATE_IDLE, r.index, null);
		}
		grant(r);
	}

	private static void connect(Room r, List<String> ids) {
		r.present.addAll(ids);
		if (r.call != CALL_CONNECTED) {
			r.call = CALL_CONNECTED;
			post(AirEngine.EVENT_SESSION_ESTABLISH, r.index, r.id);
		}
		post(AirEngine.EVENT_DIALOG_PRESENCE, 0, push(r));
	}

	/** The local user leaves a channel or call; a call ends with it. */
	private static void leave(Room r, int event, String obj) {
		int index = r.index;
		if (index == 0)
			return;
		if (r.holder != null)
			AirEngine.SendMessage(r.holder.equals(me) ? AirEngine.EVENT_AUDIO_RECORDER_STOP : AirEngine.EVENT_AUDIO_PLAYER_STOP, AUDIO_PTT, null);
		live.remove(index);
		r.index = 0;
		r.queue.remove(me);
		if (r.type == 0) {
			r.call = CALL_NONE;
			r.present.clear();
			r.queue.clear();
			r.holder = null;
		} else if (r.holder != null && r.holder.equals(me)) {
			r.holder = null;
			grant(r);
		}
		if (event >= 0)
			post(event, index, obj);
	}

	private static void leaveAll() {
		for (Room r : new ArrayList<Room>(live.values()))
			leave(r, -1, null);
	}

	private static void sent(String code, String roomId, Room r, int type, String text, String res) {
		StructParamMessage m = new StructParamMessage();
		m.m_id = code;
		m.m_code = r != null ? r.id : roomId != null && roomId.length() > 0 ? roomId : "0";
		m.type = type;
		m.message = text;
		m.messageExtra = res;
		m.state = r == null ? 5 : 4;
		if (r != null)
			messages.add(msg(code, r, me, type, text, res));
		post(AirEngine.EVENT_SESSION_MESSAGE_SENT, r == null ? -1 : 0, m);
	}

	private static Msg msg(String code, Room r, String from, int type, String text, String res) {
		Msg x = new Msg();
		x.code = code;
		x.room = r.id;
		x.target = r;
		x.from = from;
		x.type = type;
		x.text = text;
		x.res = res;
		return x;
	}

	private static synchronized String farSend(String from, String roomId, int type, String text, String res) {
		account(from);
		Room r = roomId == null ? dialog(Arrays.asList(from)) : room(roomId, from);
		StructParamMessage m = new StructParamMessage();
		m.cls = r.type == 0 ? 0 : 1;
		m.m_code = r.id;
		m.m_id = "" + (++seq);
		m.ipocid = from;
		m.name = name(from);
		m.type = type;
		m.message = text;
		m.messageExtra = res;
		m.member_count = r.type == 0 ? others(r).size() : 0;
		Msg x = msg(m.m_id, r, from, type, text, res);
		x.incoming = m;
		messages.add(x);
		if (connected() && r.members.contains(me)) {
			x.delivered = true;
			post(AirEngine.EVENT_SESSION_MESSAGE_RECV, 0, m);
		} else {
			Date now = new Date();
			m.dt_date = new SimpleDateFormat("yyyyMMdd").format(now);
			m.dt_time = new SimpleDateFormat("HHmmss").format(now);
		}
		return m.m_id;
	}

	private static StructImage image(String code, String resId, byte[] buf) {
		StructImage image = new StructImage();
		image.code = code;
		image.resId = resId;
		image.buf = buf;
		image.len = buf == null ? 0 : buf.length;
		return image;
	}

	private static void upload(String code, byte[] data) {
		post(AirEngine.EVENT_REC_RECORD_TRANSFERRED, connected() ? 0 : -1, image(code, connected() ? store(data) : "", null));
	}

	private static byte[] load(String code, String resId) {
		byte[] data = connected() ? resources.get(resId) : null;
		post(AirEngine.EVENT_REC_PLAY_LOADING, 0, image(code, resId, null));
		post(AirEngine.EVENT_REC_PLAY_LOADED, data == null ? -1 : 0, image(code, resId, data));
		return data;
	}

	private static void play(String code, String resId, byte[] data) {
		if (playBuf != null)
			playEnd();
		playCode = code;
		playRes = resId;
		playBuf = data;
		playPos = 0;
		post(AirEngine.EVENT_REC_PLAY_START, 0, image(code, resId, null));
		AirEngine.SendMessage(AirEngine.EVENT_AUDIO_PLAYER_START, AUDIO_REC, null);
	}

	private static void playEnd() {
		playBuf = null;
		post(AirEngine.EVENT_REC_PLAY_STOP, 0, image(playCode, playRes, null));
	}
}
