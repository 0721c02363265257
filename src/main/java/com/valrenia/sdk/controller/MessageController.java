/*
 * Keeps each session's in-memory message list in step with the message database and the engine,
 * and reports changes to registered listeners. Outgoing text, picture and recorded messages are
 * handed to AirEngine, which returns a message code; messageGenerate then appends the message to
 * the session, trims the list and writes it through the DBProxy. Engine callbacks update those
 * same messages, found again by code, and then notify the listeners. These callbacks cover send
 * results, received and offline messages, image downloads and paged history loads. All state is
 * static and shared: the listeners, the database proxy, the list cap and a map of image downloads
 * still in progress.
 */
package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructChannelMsg;
import com.valrenia.sdk.engine.StructImage;
import com.valrenia.sdk.engine.StructNotice;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructUrl;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirImageInfo;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.AccountNewEventListener;
import com.valrenia.sdk.listener.MessageIncomingListener;
import com.valrenia.sdk.listener.MessageListener;
import com.valrenia.sdk.listener.SessionListRefreshListener;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static-only controller; callers set the listeners and the DBProxy first, because every write
 * path skips the database when the proxy is null.
 */
public class MessageController {

	public static final int UI_MESSAGE_FLAG_OFFLINE = 1;

	public static final int UI_MESSAGE_FLAG_NDN = 3;

	public static final int UI_MESSAGE_FLAG_SEND_FAST = 4;

	public static final int UI_MESSAGE_FLAG_RECV_BUSY = 5;

	public static final int UI_MESSAGE_FLAG_MEDIA_TYPE_UNSUPPORT = 6;

	/**
	 * Primary UI callback; when it is set, MessageRecvEvent reports live messages only through it,
	 * and the incoming-message and new-event listeners are skipped.
	 */
	private static MessageListener messageListener = null;

	private static MessageIncomingListener messageIncomingListener = null;

	public static boolean recvChannelImage = true;

	/**
	 * Serves two purposes: it caps the number of recent messages kept in a session that has not
	 * loaded history, and it sets the page size for each history load from the database.
	 */
	public static int messageListMaxNumber = 20;

	public static SessionListRefreshListener sessionListrefreshListener = null;

	public static AccountNewEventListener accountNewEventListener = null;

	private static DBProxy dbProxy = null;

	/**
	 * Image downloads still in progress, keyed by the engine's download id written as a decimal
	 * string; an entry is added when a download starts and removed once its result reaches the
	 * message.
	 */
	private static HashMap<String, AirImageInfo> ImageInfo = new HashMap<String, AirImageInfo>();

	/**
	 * Number of newest push-to-talk recordings kept per session; recordPttMessageClean deletes any
	 * older ones from disk, the database and the list.
	 */
	public static int RECORD_PTT_MESSAGE_MAX_COUNT = 10;

	/**
	 * Set Session list refresh listener
	 * 
	 * @param l
	 */
	public static void setSessionListRefreshListener(SessionListRefreshListener l) {
		sessionListrefreshListener = l;
	}

	public static void setHasNewDynamicListener(AccountNewEventListener l) {
		accountNewEventListener = l;
	}

	// /////////////////////////////////////////////////////////////
	// Interface method area
	/**
	 * Set Message listener, the listener to deal with message incoming
	 * 
	 * @param listener
	 */
	public static void SetMessageListener(MessageListener listener) {
		messageListener = listener;
	}

	/**
	 * Set Message listener, the listener to deal with message incoming
	 * 
	 * @param listener
	 */
	public static void setIncomingMessageListener(MessageIncomingListener listener) {
		messageIncomingListener = listener;
	}

	/**
	 * Set database proxy for message data operation
	 * 
	 * @param db
	 */
	public static void SetDbProxy(DBProxy db) {
		dbProxy = db;
	}

	/**
	 * Set message list max number for message list
	 * 
	 * @param num
	 */
	public static void setMessageListNumberMax(int num) {
		messageListMaxNumber = num;
	}

	/**
	 * Fetch message by message code from session list
	 * 
	 * @param session
	 * @param messageCode
	 * @return
	 */
	public static AirMessage getMessageByMessageCode(AirSession session, String messageCode) {
		// Searches from the end of the list, so the newest message with a matching code is
		// returned; null if the session, the code or the list is missing, or if nothing matches.
		AirMessage msg = null;
		if (session != null && messageCode != null) {
			List<AirMessage> msgs = session.getMessages();
			if (msgs != null) {
				for (int i = msgs.size() - 1; i >= 0; i--) {
					AirMessage m = msgs.get(i);
					if (m != null && m.getMessageCode().equals(messageCode)) {
						msg = msgs.get(i);
						break;
					}
				}
			}
		}
		return msg;
	}

	/**
	 * Generate message
	 * 
	 * @param session
	 * @param messageCode
	 * @param messageType
	 * @param from
	 * @param body
	 * @return
	 */
	public static AirMessage messageGenerate(AirSession session, String messageCode, int messageType, AirContact from, String body) {
		return messageGenerate(session, messageCode, messageType, from, body, null, null);
	}

	/**
	 * Generate message
	 * 
	 * @param session
	 * @param messageCode
	 * @param messageType
	 * @param from
	 * @param body
	 * @param dt_date
	 * @param dt_time
	 * @return
	 */
	public static AirMessage messageGenerate(AirSession session, String messageCode, int messageType, AirContact from, String body,
			String dt_date, String dt_time) {
		// The session must be non-null and must hold a list, because both are dereferenced without
		// a check; an empty date or time is filled with the current one.
		List<AirMessage> msgs = session.getMessages();
		String date = Utils.isEmpty(dt_date) ? Utils.getDate() : dt_date;
		String time = Utils.isEmpty(dt_time) ? Utils.getTime() : dt_time;
		AirMessage msg = new AirMessage(messageCode, session.getSessionCode(), session, messageType, from.getIpocId(), from.getDisplayName(),
				from.getPhotoId(), body, time, date);
		// Picture messages always carry a fixed placeholder body in place of the caller's text.
		if (messageType == AirMessage.TYPE_PICTURE)
			msg.setBody("(图片)");
		msgs.add(msg);
		// Trimming only happens while no history page has been loaded, and it drops the oldest
		// entry once per append; with a cap of 20, adding a 21st message removes index 0 and
		// leaves 20.
		if (session.isMessageMore() == false) {
			if (msgs.size() > messageListMaxNumber) {
				msgs.remove(0);
			}
		}
		session.setMessages(msgs);
		// The database append runs after the in-memory list is updated, so the list still changes
		// when no proxy is set.
		if (dbProxy != null)
			dbProxy.MessageDbAppend(session.getSessionCode(), msg);
		return msg;
	}

	/**
	 * Find message which already send by sender
	 * 
	 * @param messageCode
	 * @return
	 */
	public static AirMessage messageSendFind(String messageCode) {
		// Only messages whose sender id matches the current user are considered, so incoming
		// messages that share the code are ignored.
		AirMessage msg = null;
		List<AirSession> sessionList = SessionController.SessionListGet();
		for (int x = 0; x < sessionList.size(); x++) {
			List<AirMessage> msglst = sessionList.get(x).getMessages();
			// Each session is scanned newest first, but the break exits only this inner loop, so
			// when several sessions hold a match, the one in the last session wins.
			for (int i = msglst.size() - 1; i >= 0; i--) {
				if (AccountController.getUserInfo().getIpocId().equals(msglst.get(i).getIpocidFrom())
						&& messageCode.equals(msglst.get(i).getMessageCode())) {
					msg = msglst.get(i);
					break;
				}
			}
		}
		return msg;
	}

	/**
	 * Remove message by message code
	 * 
	 * @param sessionCode
	 * @param msgCode
	 */
	public static void messageRemove(String sessionCode, String msgCode) {
		// Resolves the code to the stored message object first, because the overload below removes
		// that exact object from the list.
		AirSession session = SessionController.sessionFindByCode(sessionCode);
		if (session != null) {
			AirMessage msg = getMessageByMessageCode(session, msgCode);
			if (msg != null)
				messageRemove(sessionCode, msg);
		}
	}

	/**
	 * Remove message
	 * 
	 * @param sessionCode
	 * @param msg
	 */
	public static void messageRemove(String sessionCode, AirMessage msg) {
		if (msg != null) {
			AirSession session = SessionController.sessionFindByCode(sessionCode);
			// For a recording, playback is stopped and its file removed before the database row
			// and the list entry go away.
			if (msg.getType() == AirMessage.TYPE_RECORD) {
				ResRecordController.RecPlayStop();
				ResRecordController.RecFileClean(msg.getImageUri());
			}
			if (dbProxy != null) {
				dbProxy.MessageDbDelete(sessionCode, msg.getMessageCode());
			}
			if (session != null)
				session.getMessages().remove(msg);
		}
	}

	public static void messageRemoveAll(String sessionCode) {
		AirSession session = SessionController.sessionFindByCode(sessionCode);
		if (session != null) {
			List<AirMessage> msgs = session.getMessages();
			if (msgs != null) {
				// Walks the whole list before clearing it, so every recording's file is cleaned;
				// playback is stopped only for the one that is playing.
				for (int i = msgs.size() - 1; i >= 0; i--) {
					AirMessage m = msgs.get(i);
					if (m != null && m.getType() == AirMessage.TYPE_RECORD) {
						if (m.isRecordPlaying())
							ResRecordController.RecPlayStop();
						ResRecordController.RecFileClean(m.getImageUri());
					}
				}
			}
			if (dbProxy != null)
				dbProxy.MessageDbClean(sessionCode);
			session.getMessages().clear();
		}
	}

	public static void messageListMoreLoad(AirSession session) {
		if (session != null) {
			final AirSession s = session;
			// Loading runs on its own thread so the database read does not block the caller. The
			// result is handed back through AirEngine.SendMessage(EVENT_MMI_MSG_LIST_LOAD, ...).
			Thread thread = new Thread() {

				@Override
				public void run() {
					List<AirMessage> msgs = null;
					if (dbProxy != null) {
						// Offset is the current list size and count is the page size; with 20
						// messages already in memory and a cap of 20, the next 20 older rows are
						// requested.
						msgs = dbProxy.MessageDbLoad(s.getSessionCode(), s.getMessages().size(), messageListMaxNumber);
						Log.i(MessageController.class, "messageListMoreLoad sessionCode=" + s.getSessionCode() + " currentMsgSize=" + s.getMessages().size() + " expectMsgCount" + messageListMaxNumber + " actualMsgCountLoaded=" + (msgs == null ? 0 : msgs.size()));
						if (msgs != null && msgs.size() > 0) {
							// Older rows go to the front of the list, and setting the more-loaded
							// flag stops messageGenerate from trimming, so the loaded history
							// stays in memory.
							s.getMessages().addAll(0, msgs);
							s.setMessageMore(true);
						}
						Log.i(MessageController.class, "messageListMoreLoad sessionCode=" + s.getSessionCode() + " totalMsgSize=" + s.getMessages().size());
					}
					// Waits one second before posting the result event; an interrupt only prints
					// the stack trace and the event is still posted.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The event carries the session type and the integer form of the session code,
					// and always a list: an empty one when nothing was loaded or no proxy is set.
					AirEngine.SendMessage(AirEngine.EVENT_MMI_MSG_LIST_LOAD, s
							.getType(), SessionController.sessionCodeInteger(s.getSessionCode()), msgs == null ? new ArrayList<AirMessage>() : msgs);
				}
			};
			thread.start();
		}
	}

	public static void messageListMoreLoad(String sessionCode) {
		AirSession session = SessionController.sessionFindByCode(sessionCode);
		messageListMoreLoad(session);
	}

	public static void messageListMoreLoadEvent(int sessionType, int sessionCode, List<AirMessage> msgList) {
		// Turns the type and integer code from the load event back into the string session code,
		// so the session and the listener key match the rest of the controller.
		String code = SessionController.sessionCodeBuild(sessionType, sessionCode);
		AirSession session = SessionController.sessionFindByCode(code);
		if (session != null) {
			// 显示名字
			if (msgList != null && msgList.size() > 0) {
				for (AirMessage msg : msgList) {
					// Only messages from other users get a display name; the current user's own
					// messages keep their stored name.
					if (msg != null && !TextUtils.equals(msg.getIpocidFrom(), AccountController.getUserIpocId())) {
						String display = msg.getInameFrom();
						// In a dialog the name comes from the session members, and in a channel
						// from the channel's member list; if no member is found, the stored name
						// is kept.
						if (sessionType == AirSession.TYPE_DIALOG) {
							AirContact member = session.MemberFind(msg.getIpocidFrom());
							if (member != null)
								display = member.getDisplayName();
						} else if (sessionType == AirSession.TYPE_CHANNEL) {
							AirChannel channel = ChannelController.dataChannelGet(code);
							if (channel != null) {
								AirContact member = channel.MembersFind(msg.getIpocidFrom());
								if (member != null)
									display = member.getDisplayName();
							}
						}
						msg.setInameFrom(display);
					}
				}
			}
			Log.i(MessageController.class, "messageListMoreLoadEvent sessionCode=" + code + " allMsgLoadedSize=" + session.getMessages().size());
		}
		// The listener is told even when the session is no longer found, with the code rebuilt
		// from the event.
		if (messageListener != null) {
			messageListener.MessageListMoreLoad(code, msgList);
		}
	}

	public static void messageListMoreClean(AirSession session) {
		if (session != null) {
			// Clearing the more-loaded flag turns trimming back on for new messages.
			int size = session.getMessages().size();
			session.setMessageMore(false);
			if (size > messageListMaxNumber) {
				// Removes from the front one entry for each index from size-1 down to cap-1; with
				// size 25 and cap 20, i runs 24 to 19, so six of the oldest entries go and 19
				// remain.
				for (int i = size - 1; i >= (messageListMaxNumber - 1); i--) {
					session.getMessages().remove(0);
				}
			}
		}
	}

	public static void MessageListMoreClean(String sessionCode) {
		AirSession session = SessionController.sessionFindByCode(sessionCode);
		messageListMoreClean(session);
	}

	/**
	 * Add a system message to the session
	 * 
	 * @param session
	 * @param body
	 * @param isNew
	 */
	public static AirMessage MessageSystem(AirSession session, String body, boolean isNew) {
		AirMessage msg = null;
		if (session != null) {
			// System messages use a freshly generated engine id and the current user as sender,
			// and are stored like any other message.
			msg = messageGenerate(session, AirEngine.serviceMessageIdGenerate(), AirMessage.TYPE_SYSTEM, AccountController
					.getUserInfo(), body);
			// Only new system messages raise the unread count and fire the incoming event;
			// reordering the session list happens in both cases.
			if (isNew)
				session.setMessageUnreadCount(session.getMessageUnreadCount() + 1);
			SessionController.sessionOrder(session);
			if (isNew && messageListener != null)
				messageListener.IncomingMessageEvent(msg);
		}
		return msg;
	}

	/**
	 * 
	 * @param channelId
	 * @param bodyText
	 * @param bodyRes
	 * @param msgType
	 * @param allowOfflineSend
	 * @return
	 */
	public static AirMessage MessageSend(String channelId, String bodyText, String bodyRes, int msgType, boolean allowOfflineSend) {
		// The engine is called with no recipient list, and the session is looked up by channel id
		// afterwards.
		String msgCode = AirEngine.serviceMessageSend(msgType, channelId, null, bodyText, bodyRes, allowOfflineSend);
		AirSession session = SessionController.SessionMatchChannel(channelId);
		// SessionMatchChannel has to return a session here, because messageGenerate uses it
		// without a null check.
		AirMessage msg = messageGenerate(session, msgCode, msgType, AccountController.getUserInfo(), bodyText);
		msg.setState(AirMessage.STATE_NONE);
		return msg;
	}

	/**
	 * Send a message to session
	 * 
	 * @param session
	 * @param msgType
	 * @param bodyText
	 * @return
	 */
	public static AirMessage MessageSend(int msgType, AirSession session, String bodyText, byte[] pic, boolean allowOfflineSend) {
		return MessageSend(session, bodyText, "", msgType, pic, allowOfflineSend);
	}

	/**
	 * Send a message to session
	 * 
	 * @param session
	 * @param msgType
	 * @param bodyText
	 * @return
	 */
	public static AirMessage MessageSend(AirSession session, String bodyText, String bodyRes, int msgType, byte[] pic, boolean allowOfflineSend) {
		AirMessage msg = null;
		if (session == null)
			return msg;
		String msgCode;
		String[] ipocids = null;
		// A session with no members sends a null recipient array instead of an empty one.
		if (session.getMemberAll().size() > 0) {
			ipocids = new String[session.getMemberAll().size()];
			for (int i = 0; i < session.getMemberAll().size(); i++) {
				ipocids[i] = session.getMemberAll().get(i).getIpocId();
			}
		}
		// Pictures go through the image-send call; the bytes are also saved locally under the
		// returned message code, and that code becomes the image URI.
		if (msgType == AirMessage.TYPE_PICTURE) {
			msgCode = AirEngine.serviceMessageSendWithImage(msgType, session.getSessionCode(), ipocids, bodyText, pic, allowOfflineSend);
			msg = messageGenerate(session, msgCode, msgType, AccountController.getUserInfo(), bodyText);
			msg.setImage(pic);
			new IOoperate().imageWrite(msgCode, msg.getImage());
			msg.setImageUri(msgCode);
		} else {
			msgCode = AirEngine.serviceMessageSend(msgType, session.getSessionCode(), ipocids, bodyText, bodyRes, allowOfflineSend);
			msg = messageGenerate(session, msgCode, msgType, AccountController.getUserInfo(), bodyText);
		}
		// STATE_NONE marks a message handed to the engine whose send result has not arrived yet;
		// MessageSendEvent later replaces it with the reported state.
		msg.setState(AirMessage.STATE_NONE);
		// Only dialog sessions are made visible on send; the visible list is then refreshed and
		// the session moved in the ordering.
		if (session.getType() == AirSession.TYPE_DIALOG)
			session.setVisible(true);
		SessionController.SessionListVisibleRefresh();
		SessionController.sessionOrder(session);
		return msg;
	}

	/**
	 * Message send event
	 * 
	 * @param map
	 */
	public static void MessageSendEvent(boolean isOk, StructParamMessage map) {
		if (map != null) {
			try {
				// The engine reports by message id, so the message is found among the current
				// user's sent messages in all sessions.
				AirMessage msg = messageSendFind(map.m_id);
				// The server's session code is taken only when the session has none yet and the
				// code is not "0"; the session row is then saved again.
				if (msg.getSession() != null && !map.m_code.equals("0") && Utils.isEmpty(msg.getSession().getSessionCode())) {
					msg.getSession().setSessionCode(map.m_code);
					SessionController.sessionDbUpdate(msg.getSession());
				}
				// The message always takes the reported session code and state, even when the
				// session itself kept its earlier code.
				msg.setSessionCode(map.m_code);
				msg.setState(map.state);
				if (dbProxy != null)
					dbProxy.MessageDbUpdate(msg);
				// Any exception, including a null from the lookup, is swallowed, so the database
				// and the listener are then left untouched.
				if (messageListener != null)
					messageListener.OutgoingMessageSentEvent(isOk, msg, map.accept);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Message received event
	 * 
	 * @param isOk
	 * @param map
	 */
	public static AirMessage MessageRecvEvent(boolean isOk, StructParamMessage map) {
		return MessageRecvEvent(isOk, map, false);
	}

	/**
	 * Message received event
	 * 
	 * @param isOk
	 * @param map
	 * @param loading
	 */
	public static AirMessage MessageRecvEvent(boolean isOk, StructParamMessage map, boolean loading) {
		// Check message map null
		if (map == null)
			return null;

		// Check message type and category
		AirMessage msg = null;
		// type picks how the body is built, and cls picks whether the message belongs to a dialog
		// session or a channel session.
		int messageType = map.type;
		int messageCls = map.cls;

		// Check message received
		if (Utils.isEmpty(map.m_code) || map.m_code.equals("0")) {
			return null;
		}
		if (Utils.isEmpty(map.ipocid)) {
			return null;
		}
		// A sender with no name is shown by their id.
		if (Utils.isEmpty(map.name)) {
			map.name = map.ipocid;
		}
		Log.i(MessageController.class, "MessageRecvEvent" + " isList=" + loading + 
				" cls=" + messageCls + " type=" + messageType + " sid=" + map.m_code +
				" uid=" + map.ipocid + " uname=" + map.name);

		try {
			// find session
			AirSession s = null;
			// Uses the known contact when there is one; otherwise builds a temporary contact from
			// the id, name and photo id carried in the message.
			AirContact c = ContactController.getContact(map.ipocid);
			if(c == null){
				c = new AirContact();
				c.setPhoto(null);
				c.setIpocId(map.ipocid);
				c.setDisplayName(map.name);
				c.setPhotoId(map.photo);
			}

			// Dialog messages make the session visible and, when it has no members, name it after
			// the sender; channel messages keep the session hidden. Any other class is dropped
			// with null.
			if (messageCls == AirMessage.CLS_NORMAL) {
				s = SessionController.sessionMatchCode(map.m_code);
				if (s.getMemberAll().size() == 0) {
					s.setDisplayName(map.name);
				}
				s.setVisible(true);
			} else if (messageCls == AirMessage.CLS_CHANNEL) {
				s = SessionController.SessionMatchChannel(map.m_code);
				s.setVisible(false);
			} else {
				return null;
			}
			// While loading a batch, display names come from the session or channel member lists,
			// and a dialog session's name is rebuilt from its members.
			if(loading){
				if (messageCls == AirMessage.CLS_NORMAL) {
					AirContact con = s.MemberFind(c.getIpocId());
					if (con != null) {
						c.setDisplayName(con.getDisplayName());
						s.setDisplayName(SessionController.sessionNameBuild(s.getMemberAll()));
					}
				} else if (messageCls == AirMessage.CLS_CHANNEL) {
					AirChannel channel = ChannelController.dataChannelGet(map.m_code);
					if (channel != null) {
						AirContact con = channel.MembersFind(c.getIpocId());
						if (con != null) {
							c.setDisplayName(con.getDisplayName());
						}
					}
				}
			}
			// Only dialog messages refresh the visible list, fetch the member count and reorder
			// the session.
			if (messageCls == AirMessage.CLS_NORMAL) {
				// Refresh dialog list
				SessionController.SessionListVisibleRefresh();
				SessionController.SessionDialogMemberGet(s, map.member_count);
				SessionController.sessionOrder(s);
			}

			// generate message
			if (map.type == AirMessage.TYPE_PICTURE) {
				msg = messageGenerate(s, map.m_id, messageType, c, "(图片)", map.dt_date, map.dt_time);
				msg.setImageUri(map.messageExtra);
				ImageDownloadFromServer(map.messageExtra, msg, s.getType());
				msg.setState(AirMessage.STATE_DOWNLOADING);
			} else if (map.type == AirMessage.TYPE_RECORD) {
				msg = messageGenerate(s, map.m_id, messageType, c, "(录音)", map.dt_date, map.dt_time);
				msg.setImageUri(map.messageExtra);
				// For recordings, the text field holds the length; an empty value gives 0, and a
				// value that is not a number throws into the catch below.
				msg
						.setImageLength(Utils.isEmpty(map.message) ? 0 : Integer.parseInt(map.message));
				msg.setState(AirMessage.STATE_NEW);
			} else {
				msg = messageGenerate(s, map.m_id, messageType, c, map.message, map.dt_date, map.dt_time);
				msg.setState(AirMessage.STATE_RESULT_OK);
			}
			// The message class is set after generation, so messageGenerate's database append does
			// not include it, but the update below does.
			msg.setCls(messageCls);

			// refresh database
			if (dbProxy != null)
				dbProxy.MessageDbUpdate(msg);

			// refresh UI
			s.setMessageUnreadCount(s.getMessageUnreadCount() + 1);
			// The unread count rises even while loading. Outside loading, the primary listener
			// gets the message if set; otherwise the new-event and incoming listeners are told.
			if (!loading && messageListener != null) {
				messageListener.IncomingMessageEvent(msg);
			} else {
				if (!loading && accountNewEventListener != null) 
					accountNewEventListener.onHasNewDynamic();
				if (!loading && messageIncomingListener != null) {
					messageIncomingListener.IncomingMessage(s, msg.getBody(), map.name);
				}
			}
			// The session row is saved in both modes; the list-refresh callback fires only for
			// live messages.
			SessionController.sessionDbUpdate(s);
			if (!loading && sessionListrefreshListener != null) 
				sessionListrefreshListener.onSessionListRefresh();
		} catch (Exception ex) {
			// Errors are logged and the method returns whatever message had been built by then,
			// which is null if the failure came earlier.
			Log.i(MessageController.class, "eventMessageRecv--->error-->" + ex.toString());
		}
		return msg;
	}

	public static void MessageRecvOfflineEvent(boolean isOk, StructNotice notices) {
		if (isOk) {
			// Runs only for a successful call with at least one queued message.
			if (notices != null && notices.messages != null && notices.messages.length > 0) {
				List<AirMessage> msgs = new ArrayList<AirMessage>();
				for (int i = 0; i < notices.messages.length; i++) {
					StructParamMessage message = notices.messages[i];
					// Date and time are normalised before the shared receive path uses them as the
					// message's stored timestamp.
					message.dt_date = Utils.getDateFormatted(message.dt_date);
					message.dt_time = Utils.getDateFormatted(message.dt_time);
					// Loading mode suppresses the per-message callbacks, so the batch is reported
					// once below; entries that the receive path rejects are added as null.
					AirMessage msg = MessageRecvEvent(true, message, true);
					msgs.add(msg);
				}
				if (messageListener != null) {
					messageListener.IncomingMessageListEvent(msgs);
				}
			}
		}
	}

	public static void MessageRecvChannelBlackEvent(StructParamMessage map) {
	}

	/**
	 * Keys entries by the download id as a string, the same form ImageDownloadFromServerEvent
	 * builds from the event's id.
	 */
	private static void imageInfoAppend(AirImageInfo imageInfo) {
		if (imageInfo != null)
			ImageInfo.put(imageInfo.getId() + "", imageInfo);
	}

	private static void imageInfoRemove(String key) {
		if (ImageInfo.containsKey(key))
			ImageInfo.remove(key);
	}

	/**
	 * upload image to server
	 * 
	 * @param buf
	 * @param iMessage
	 * @param type
	 */
	public static void ImageUploadToServer(byte[] buf, AirMessage iMessage, int type) {
	}

	public static void eventImageUpload(boolean isOK, StructUrl url) {
	}

	/**
	 * download image from server
	 * 
	 * @param url
	 * @param iMessage
	 * @param type
	 */
	public static void ImageDownloadFromServer(String url, AirMessage iMessage, int type) {
		// The engine writes the new download id into the one-element array; that id links the
		// later completion event to this message.
		int[] id = new int[1];
		AirEngine.serviceImageDownload(id, url);
		AirImageInfo imageInfo = new AirImageInfo(id[0], type, iMessage);
		imageInfoAppend(imageInfo);
	}

	/**
	 * download image event received
	 * 
	 * @param isOK
	 * @param img
	 */
	public static void ImageDownloadFromServerEvent(boolean isOK, StructImage img) {
		if (img != null) {
			// Events with no matching pending entry are ignored.
			AirImageInfo info = ImageInfo.get(img.id + "");
			if (info != null) {
				AirMessage msg = info.getiMessage();
				String url = msg.getImageUri();
				AirSession s = SessionController.sessionFindByCode(msg.getSessionCode());
				if (s != null) {
					// The message is fetched again from its session by image URL, so the object
					// currently in the session list is the one updated.
					msg = s.getMessageByImageUrl(url);
					if (msg != null) {
						// On success the bytes are saved under the message code and the URI is
						// switched to that code, so it points at the local copy instead of the
						// server reference.
						if (isOK) {
							msg.setImage(img.buf);
							msg.setState(AirMessage.STATE_RESULT_OK);
							IOoperate ioOperate = new IOoperate();
							ioOperate.imageWrite(msg.getMessageCode(), msg.getImage());
							msg.setImageUri(msg.getMessageCode());
						} else {
							msg.setState(AirMessage.STATE_RESULT_FAIL);
						}
						if (dbProxy != null)
							dbProxy.MessageDbUpdate(msg);
						// The pending entry is dropped only when both the session and the message
						// were found; otherwise it stays in the map.
						imageInfoRemove(info.getId() + "");
						if (messageListener != null)
							messageListener.IncomingMessageEvent(msg);
					}
				}
			}
		}
	}

	/**
	 * 发送聊天频道消息
	 * 
	 * @param session
	 * @param body
	 * @param msg_type
	 * @param pic
	 * @return
	 */
	public static AirMessage sendChatMessage(AirSession session, String body, int msg_type, byte[] pic) {
		AirMessage msg = null;
		if (session == null)
			return msg;
		// Action and gift-express messages are sent but get no local entry, so null is returned
		// for them.
		switch (msg_type) {
		case AirMessage.TYPE_ACTION:
		case AirMessage.TYPE_GIFT_EXPRESS:
			break;
		default:
			msg = generateChatMessage(session, body, AccountController.getUserInfo(), msg_type, pic,
					AirMessage.STATE_RESULT_OK);
			break;
		}
		// The engine send happens for every type, after any local entry has been added.
		AirEngine.serviceChannelMessageSend(session.getSessionIndex(), body, msg_type);
		return msg;
	}

	/**
	 * 生成聊天频道消息
	 * 
	 * @param session
	 * @param body
	 * @param from
	 * @param messageType
	 * @param pic
	 * @param state
	 */
	private static AirMessage generateChatMessage(AirSession session, String body, AirContact from, int messageType, byte[] pic, int state) {
		List<AirMessage> msgs = session.getMessages();
		// A chat list holding more than 50 messages loses its oldest one before each append; at 51
		// entries one is removed and the new one makes 51 again.
		if (msgs.size() > 50)
			msgs.remove(0);
		String date = Utils.getDate();
		String time = Utils.getTime();
		// Chat messages are keyed by the current time in milliseconds and are not written to the
		// database.
		AirMessage msg = new AirMessage(Utils.getCurrentTimeInMillis() + "", session.getSessionCode(), session, messageType, from.getIpocId(),
				from.getDisplayName(), from.getPhotoId(), body, time, date);
		msg.setImage(pic);
		msg.setState(state);
		msgs.add(msg);
		return msg;
	}

	/**
	 * Channel message received event
	 * 
	 * @param sessionIndex
	 * @param msg
	 */
	public static void eventChatMessageRecv(int sessionIndex, StructChannelMsg msg) {
		try {
			// The event carries a session index, so the session is found by index and the channel
			// by that session's code.
			AirSession session = SessionController.sessionFindByIndex(sessionIndex);
			if (session != null) {
				AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
				if (msg != null && channel != null) {
					// The sender starts as a contact named by their id, and is replaced by the
					// channel member with the same id when one exists.
					AirContact ct = new AirContact(msg.ipocid, msg.ipocid);
					if (channel.MembersGet() != null) {
						for (AirContact c : channel.MembersGet()) {
							if (c.getIpocId().equals(ct.getIpocId())) {
								ct = c;
								break;
							}
						}
					}
					AirMessage message = null;
					if (msg.msgType == AirMessage.TYPE_ACTION) {
						if (messageListener != null) {
							// Action messages carry a number as text and are reported shifted down
							// by one; a body of "3" is passed as 2.
							messageListener.ChannelActionMsgEvent(ct, Integer.parseInt(msg.msgData) - 1);
						}
					} else {
						// Gift-express messages return early when a listener is set; with no
						// listener nothing is reported either, so they are never shown here.
						if (msg.msgType == AirMessage.TYPE_GIFT_EXPRESS) {
							if (messageListener != null) {
								return;
							}
						} else {
							message = generateChatMessage(session, msg.msgData, ct, msg.msgType, null,
									AirMessage.STATE_RESULT_OK);
						}
						if (message != null) {
							message.setIpocidType(ct.getIpocidType());
						}
						if (messageListener != null) {
							messageListener.IncomingMessageEvent(message);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	// -----------------------------------------------------------------------------------------
	// Audio message start/stop process
	/**
	 * 播放录音消息
	 * 
	 * @param session
	 * @param messageCode
	 */
	public static void recordMessagePlay(AirSession session, String messageCode) {
		AirMessage msg = getMessageByMessageCode(session, messageCode);
		// Playing an incoming recording marks it as read by setting RESULT_OK once; the user's own
		// recordings are left as they are.
		if (msg != null && msg.getState() != AirMessage.STATE_RESULT_OK
				&& !msg.getIpocidFrom().equals(AccountController.getUserIpocId())) {
			msg.setState(AirMessage.STATE_RESULT_OK);
			if (dbProxy != null)
				dbProxy.MessageDbUpdate(msg);
		}
	}

	/**
	 * 开始录音消息
	 * 
	 * @param session
	 * @param allowOfflineSend
	 * @return
	 */
	public static String recordMessageStart(AirSession session, boolean allowOfflineSend) {
		String[] ipocids = null;
		// The recipient list is built the same way as in MessageSend; a session with no members
		// passes null.
		if (session.getMemberAll().size() > 0) {
			ipocids = new String[session.getMemberAll().size()];
			for (int i = 0; i < session.getMemberAll().size(); i++) {
				ipocids[i] = session.getMemberAll().get(i).getIpocId();
			}
		}

		// Opens a send dialog with the engine, and the returned code identifies the recording
		// through stop, send or remove.
		String code = AirEngine.serviceMessageSendDialogOpen(AirMessage.TYPE_RECORD, session.getSessionCode(), ipocids, allowOfflineSend);
		Log.i(MessageController.class, "recordMessageStart sessionCode=" + session.getSessionCode());
		AirMessage msg = messageGenerate(session, code, AirMessage.TYPE_RECORD, AccountController.getUserInfo(), "(录音)");
		// GENERATING marks a recording in progress; recordMessageStop moves it to RES_DOING once
		// the length is known.
		msg.setState(AirMessage.STATE_GENERATING);
		if (messageListener != null)
			messageListener.OutgoingMessageSentEvent(true, msg, -1);
		return msg.getMessageCode();
	}

	/**
	 * 结束录音消息
	 * 
	 * @param session
	 * @param messageCode
	 * @param recordLen
	 */
	public static void recordMessageStop(AirSession session, String messageCode, int recordLen) {
		AirMessage msg = getMessageByMessageCode(session, messageCode);
		if (msg != null) {
			// The message code is also used as the recording's local URI until recordMessageSend
			// replaces it with the server resource id.
			msg.setState(AirMessage.STATE_RES_DOING);
			msg.setImageUri(messageCode);
			msg.setImageLength(recordLen);
			if (messageListener != null)
				messageListener.OutgoingMessageSentEvent(true, msg, -1);
		}
	}

	/**
	 * Remove record message
	 * 
	 * @param session
	 * @param messageCode
	 */
	public static void recordMessageRemove(AirSession session, String messageCode) {
		if (session != null) {
			List<AirMessage> msgs = session.getMessages();
			// Removes only the newest message with the code, deletes its row, closes the engine
			// dialog opened by recordMessageStart, and reports the removed message.
			for (int i = msgs.size() - 1; i >= 0; i--)
				if (msgs.get(i).getMessageCode().equals(messageCode)) {
					AirMessage msg = msgs.get(i);
					msgs.remove(i);
					if (dbProxy != null) {
						dbProxy.MessageDbDelete(session.getSessionCode(), messageCode);
					}
					AirEngine.serviceMessageSendDialogClose(messageCode);
					if (messageListener != null)
						messageListener.OutgoingMessageSentEvent(true, msg, -1);
					break;
				}
		}
	}

	public static void recordMessageSend(boolean isOk, AirSession session, String messageCode, String resId) {
		AirMessage msg = getMessageByMessageCode(session, messageCode);
		if (msg != null) {
			if (isOk) {
				// The stored length in seconds is passed as text with the resource id, so
				// recordMessageStop has to run first to set that length.
				AirEngine.serviceMessageSendDialogExecute(messageCode, msg.getImageLength() + "", resId);
				msg.setState(AirMessage.STATE_SENDING);
				// The URI now refers to the uploaded resource instead of the local code.
				msg.setImageUri(resId);
			} else {
				msg.setState(AirMessage.STATE_RESULT_FAIL);
			}
			if (session.getType() == AirSession.TYPE_DIALOG)
				session.setVisible(true);
			SessionController.SessionListVisibleRefresh();
			if (dbProxy != null)
				dbProxy.MessageDbUpdate(msg);
			if (messageListener != null)
				messageListener.OutgoingMessageSentEvent(isOk, msg, -1);
		}
	}

	public static void recordPttMessage(String ipocid, int sindex, String resId, int resSecond) {
		// A push-to-talk recording is added to the session found by index, and events for an
		// unknown index are ignored.
		AirSession s = SessionController.sessionFindByIndex(sindex);
		if (s != null) {
			AirContact c = null;
			// The sender is resolved in this order: the current user, a dialog member, a channel
			// member, and last a contact named by the id.
			if (ipocid.equals(AccountController.getUserIpocId())) {
				c = AccountController.getUserInfo();
			} else if (s.getType() == AirSession.TYPE_DIALOG) {
				c = s.MemberFind(ipocid);
			} else if (s.getType() == AirSession.TYPE_CHANNEL) {
				AirChannel channel = ChannelController.dataChannelGet(s.getSessionCode());
				if (channel != null)
					c = channel.MembersFind(ipocid);
			}
			if (c == null) {
				c = new AirContact();
				c.setIpocId(ipocid);
				c.setDisplayName(ipocid);
			}
			// The resource id doubles as the message code and URI, and the timestamp is always the
			// current time.
			AirMessage msg = messageGenerate(s, resId, AirMessage.TYPE_RECORD, c, "(录音)", Utils.getDate(), Utils.getTime());
			msg.setImageUri(resId);
			msg.setImageLength(resSecond);
			msg.setRecordType(AirMessage.RECORD_TYPE_PTT);
			msg.setState(AirMessage.STATE_NONE);
			if (dbProxy != null)
				dbProxy.MessageDbUpdate(msg);
			// Cleanup runs after the new message is stored, so it counts toward the limit.
			recordPttMessageClean(s);
			if (messageListener != null) {
				messageListener.PttRecordEvent(s, msg);
			}
		}
	}

	private static void recordPttMessageClean(AirSession session) {
		if (session != null) {
			int count = 0;
			List<AirMessage> msgs = session.getMessages();
			// Counting from the newest, push-to-talk recordings past the limit are deleted; with a
			// limit of 10, the eleventh and older go, and the removal at i leaves the unscanned
			// lower indices in place.
			for (int i = msgs.size() - 1; i >= 0; i--) {
				if (msgs.get(i).getType() == AirMessage.TYPE_RECORD
						&& msgs.get(i).getRecordType() == AirMessage.RECORD_TYPE_PTT) {
					count++;
					if (count > RECORD_PTT_MESSAGE_MAX_COUNT) {
						IOoperate io = new IOoperate();
						io.deleteFile("/sdcard/ValreNia/record/" + msgs.get(i).getImageUri());
						if (dbProxy != null)
							dbProxy.MessageDbDelete(session.getSessionCode(), msgs.get(i).getMessageCode());
						msgs.remove(i);
					}
				}
			}
		}
	}

	/**
	 * Total unread message count of the visible sessions
	 * 
	 * @return
	 */
	public static int checkUnReadMessage() {
		int total = 0;
		// Only visible sessions add to the unread total; null entries are skipped.
		for (int i = 0; i < SessionController.SessionListVisibleGet().size(); i++) {
			AirSession s = SessionController.SessionListVisibleGet().get(i);
			if (s != null) {
				total = total + s.getMessageUnreadCount();
			}
		}
		return total;
	}
}
