/*
 * Stores the SDK's user, contacts, channels, sessions with their members, and messages in one
 * SQLite database, and stamps each row with the uid field. Calls made before DbSetUID read and
 * write under uid 0, because args and contactValues read uid each time a query or row is built.
 * ContactDbSet, ChannelDbSave and SessionDbUpdate delete this user's old rows and insert the new
 * ones inside a single transaction, so an exception keeps the old rows. Loads either fill a list
 * the caller passes or build new objects, and MessageDbLoad pages through messages newest first
 * and then reverses each page.
 */
package com.valrenia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirNotice;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQLite storage for the SDK. Rows belong to the user set by DbSetUID; loads and single-row
 * changes see only that user's rows, the Clean methods empty a whole table.
 */
public class DBHelp extends SQLiteOpenHelper implements DBProxy {

	private static final String DB_NAME = "valrenia.db";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to decide
	 * whether onCreate or onUpgrade runs.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Shared by the user, contact and session_member tables, so contactValues and contactRead work
	 * on all three.
	 */
	private static final String CONTACT_COLUMNS = "uid INTEGER, ipocid TEXT, name TEXT, photoid TEXT";

	/**
	 * Owner id written into rows and matched by every per-user query; it stays 0 until DbSetUID
	 * sets it.
	 */
	private int uid = 0;

	/**
	 * Opening is lazy: the file is created only on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public DBHelp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the file is first created. Only message declares a key column; the other
		// tables rely on SQLite's implicit rowid, which the loads sort by to return rows in
		// insertion order.
		db.execSQL("CREATE TABLE user (" + CONTACT_COLUMNS + ")");
		db.execSQL("CREATE TABLE contact (" + CONTACT_COLUMNS + ")");
		db.execSQL("CREATE TABLE channel (uid INTEGER, id TEXT, name TEXT, photoid TEXT, description TEXT, creator TEXT, "
				+ "max_number INTEGER, member_count INTEGER, room_type INTEGER)");
		db.execSQL("CREATE TABLE session (uid INTEGER, code TEXT, name TEXT, type INTEGER, photoid TEXT, unread INTEGER, "
				+ "ord INTEGER)");
		db.execSQL("CREATE TABLE session_member (" + CONTACT_COLUMNS + ", code TEXT)");
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, dst TEXT, code TEXT, "
				+ "cls INTEGER, type INTEGER, ipocid TEXT, name TEXT, photoid TEXT, body TEXT, uri TEXT, image BLOB, "
				+ "length INTEGER, timer INTEGER, record_type INTEGER, state INTEGER, date TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Builds selection arguments with the current uid first, matching the leading "uid=?" of each
	 * WHERE clause; with uid 7, args("abc") gives {"7", "abc"} and args() gives {"7"}.
	 */
	private String[] args(String... values) {
		String[] a = new String[values.length + 1];
		a[0] = String.valueOf(uid);
		System.arraycopy(values, 0, a, 1, values.length);
		return a;
	}

	/**
	 * Includes uid, so an update with these values also rewrites the owner column to the current
	 * uid; session_member rows add their code column on top of these values.
	 */
	private ContentValues contactValues(AirContact c) {
		ContentValues v = new ContentValues();
		v.put("uid", uid);
		v.put("ipocid", c.getIpocId());
		v.put("name", c.getDisplayName());
		v.put("photoid", c.getPhotoId());
		return v;
	}

	/**
	 * Fills the object passed in and returns it; getColumnIndexOrThrow throws
	 * IllegalArgumentException if the table lacks one of the three columns.
	 */
	private AirContact contactRead(Cursor c, AirContact ct) {
		ct.setIpocId(c.getString(c.getColumnIndexOrThrow("ipocid")));
		ct.setDisplayName(c.getString(c.getColumnIndexOrThrow("name")));
		ct.setPhotoId(c.getString(c.getColumnIndexOrThrow("photoid")));
		return ct;
	}

	// USER

	@Override
	public void UserDbClean() {
		getWritableDatabase().delete("user", null, null);
	}

	@Override
	public void UserDbSet(AirContact user) {
		// Deletes and then inserts without a transaction, so a failure between the two leaves this
		// user with no stored row.
		SQLiteDatabase db = getWritableDatabase();
		db.delete("user", "uid=?", args());
		db.insert("user", null, contactValues(user));
	}

	@Override
	public void UserDbLoad(AirContact user) {
		// Reads only the first matching row; when there is none, user keeps the values it already
		// had.
		Cursor c = getReadableDatabase().query("user", null, "uid=?", args(), null, null, null);
		if (c.moveToFirst())
			contactRead(c, user);
		c.close();
	}

	// CONTACT

	@Override
	public void ContactDbAppend(AirContact contact) {
		// Plain insert: an ipocid that is already stored gets a second row, and ContactDbUpdate
		// and ContactDbDelete then act on both rows.
		getWritableDatabase().insert("contact", null, contactValues(contact));
	}

	@Override
	public void ContactDbUpdate(AirContact contact) {
		// Changes every row of this user with that ipocid; a contact that is not stored yet is not
		// inserted.
		getWritableDatabase().update("contact", contactValues(contact), "uid=? AND ipocid=?", args(contact.getIpocId()));
	}

	@Override
	public void ContactDbDelete(String ipocId) {
		getWritableDatabase().delete("contact", "uid=? AND ipocid=?", args(ipocId));
	}

	@Override
	public void ContactDbGetList(List<AirContact> contacts) {
		// Appends to the caller's list without clearing it, in insertion order.
		Cursor c = getReadableDatabase().query("contact", null, "uid=?", args(), null, null, "rowid");
		while (c.moveToNext())
			contacts.add(contactRead(c, new AirContact()));
		c.close();
	}

	@Override
	public void ContactDbSet(List<AirContact> contacts) {
		SQLiteDatabase db = getWritableDatabase();
		// If an exception skips setTransactionSuccessful, endTransaction in the finally block
		// rolls back and the old list stays; an empty list leaves this user with no contacts.
		db.beginTransaction();
		try {
			db.delete("contact", "uid=?", args());
			for (AirContact ct : contacts)
				db.insert("contact", null, contactValues(ct));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void ContactDbCleanList() {
		getWritableDatabase().delete("contact", null, null);
	}

	// CHANNEL

	@Override
	public void ChannelDbLoad(List<AirChannel> channels) {
		// Appends to the caller's list without clearing it, one new AirChannel per row, in rowid
		// order.
		Cursor c = getReadableDatabase().query("channel", null, "uid=?", args(), null, null, "rowid");
		while (c.moveToNext()) {
			AirChannel ch = new AirChannel();
			ch.setId(c.getString(c.getColumnIndexOrThrow("id")));
			ch.setDisplayName(c.getString(c.getColumnIndexOrThrow("name")));
			ch.setPhotoId(c.getString(c.getColumnIndexOrThrow("photoid")));
			ch.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
			ch.setCreatorId(c.getString(c.getColumnIndexOrThrow("creator")));
			ch.setMaxNumber(c.getInt(c.getColumnIndexOrThrow("max_number")));
			ch.setMemberCount(c.getInt(c.getColumnIndexOrThrow("member_count")));
			ch.setRoomType(c.getInt(c.getColumnIndexOrThrow("room_type")));
			channels.add(ch);
		}
		c.close();
	}

	@Override
	public void ChannelDbSave(List<AirChannel> channels) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Replaces all of this user's channels; the finally block rolls back if any insert
			// throws.
			db.delete("channel", "uid=?", args());
			for (AirChannel ch : channels) {
				ContentValues v = new ContentValues();
				v.put("uid", uid);
				v.put("id", ch.getId());
				v.put("name", ch.getDisplayName());
				v.put("photoid", ch.getPhotoId());
				v.put("description", ch.getDescription());
				v.put("creator", ch.getCreatorId());
				v.put("max_number", ch.getMaxNumber());
				v.put("member_count", ch.getMemberCount());
				v.put("room_type", ch.getRoomType());
				db.insert("channel", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public List<AirChannel> ChannelDbLoad() {
		// Returns a fresh list filled by the list-taking overload.
		List<AirChannel> channels = new ArrayList<AirChannel>();
		ChannelDbLoad(channels);
		return channels;
	}

	@Override
	public void ChannelDbAppend(AirChannel channel) {
	}

	@Override
	public void ChannelDbUpdate(AirChannel channel) {
	}

	@Override
	public void ChannelDbDelete(String channelCode) {
	}

	@Override
	public void ChannelDbClean() {
		getWritableDatabase().delete("channel", null, null);
	}

	@Override
	public void ChannelMemberDbLoad(AirChannel channel) {
	}

	@Override
	public void ChannelMemberDbSave(AirChannel channel) {
	}

	@Override
	public void ChannelMemberDbClean(String channelCode) {
	}

	// SESSION

	/**
	 * Most recently ordered first; a session never ordered comes last.
	 */
	@Override
	public List<AirSession> SessionDbLoad() {
		List<AirSession> sessions = new ArrayList<AirSession>();
		// Example: rows with ord 3, 0 and 0 list the ord-3 session first, then the two ord-0
		// sessions in insertion order.
		Cursor c = getReadableDatabase().query("session", null, "uid=?", args(), null, null, "ord DESC, rowid");
		while (c.moveToNext()) {
			AirSession s = new AirSession();
			s.setSessionCode(c.getString(c.getColumnIndexOrThrow("code")));
			s.setDisplayName(c.getString(c.getColumnIndexOrThrow("name")));
			s.setType(c.getInt(c.getColumnIndexOrThrow("type")));
			s.setPhotoId(c.getString(c.getColumnIndexOrThrow("photoid")));
			s.setMessageUnreadCount(c.getInt(c.getColumnIndexOrThrow("unread")));
			sessions.add(s);
		}
		c.close();
		return sessions;
	}

	@Override
	public void SessionDbAppend(AirSession session) {
		// Delegates to SessionDbUpdate, which inserts the session when no row matches.
		SessionDbUpdate(session);
	}

	/**
	 * Saves the session and its members, inserting the session when it is not stored yet.
	 */
	@Override
	public void SessionDbUpdate(AirSession session) {
		SQLiteDatabase db = getWritableDatabase();
		String code = session.getSessionCode();
		ContentValues v = new ContentValues();
		// ord is left out of these values, so updating a stored session keeps its place in the
		// list.
		v.put("name", session.getDisplayName());
		v.put("type", session.getType());
		v.put("photoid", session.getPhotoId());
		v.put("unread", session.getMessageUnreadCount());
		db.beginTransaction();
		try {
			// update returns the number of rows it changed; 0 means this user has no row with that
			// code, so one is inserted instead.
			if (db.update("session", v, "uid=? AND code=?", args(code)) == 0) {
				v.put("uid", uid);
				v.put("code", code);
				// A new session starts unordered, below every session that SessionDbOrder has
				// moved.
				v.put("ord", 0);
				db.insert("session", null, v);
			}
			// Members are fully replaced inside the same transaction, so the session row and its
			// members are committed together.
			db.delete("session_member", "uid=? AND code=?", args(code));
			for (AirContact ct : session.getMemberAll()) {
				ContentValues m = contactValues(ct);
				m.put("code", code);
				db.insert("session_member", null, m);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void SessionDbDelete(String dstIPOC) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes the session row and its members; messages stored under that code stay in the
		// message table.
		db.delete("session", "uid=? AND code=?", args(dstIPOC));
		db.delete("session_member", "uid=? AND code=?", args(dstIPOC));
	}

	/**
	 * Moves the session to the top of the list.
	 */
	@Override
	public void SessionDbOrder(String sessionCode) {
		// The subquery takes MAX(ord) over the whole table, other users' rows included, so the new
		// value is above every stored ord; with stored ords 0 and 4 this session gets 5. A code
		// that is not stored changes nothing.
		getWritableDatabase().execSQL("UPDATE session SET ord = (SELECT MAX(ord) FROM session) + 1 WHERE uid=? AND code=?",
				args(sessionCode));
	}

	@Override
	public void SessionDbClean() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("session", null, null);
		db.delete("session_member", null, null);
	}

	@Override
	public void SessionDbCleanUnread(String dstIPOC) {
		ContentValues v = new ContentValues();
		// Only the unread column changes; name, members and order are untouched.
		v.put("unread", 0);
		getWritableDatabase().update("session", v, "uid=? AND code=?", args(dstIPOC));
	}

	// SESSION MEMBER

	@Override
	public void SessionMemberDbLoad(AirSession session) {
		List<AirContact> members = new ArrayList<AirContact>();
		// Uses the session's own code as the key, so setSessionCode must be called before this
		// load.
		Cursor c = getReadableDatabase().query("session_member", null, "uid=? AND code=?", args(session.getSessionCode()),
				null, null, "rowid");
		while (c.moveToNext())
			members.add(contactRead(c, new AirContact()));
		c.close();
		// Replaces the session's member list with a new list rather than adding to the old one.
		session.setMember(members);
	}

	@Override
	public void SessionMemberDbSave(String sessionCode, List<AirContact> members) {
	}

	@Override
	public void SessionMemberDbAppend(String sessionCode, AirContact member) {
	}

	@Override
	public void SessionMemberDbDelete(String sessionCode, String ipocId) {
	}

	@Override
	public void SessionMemberDbClean(String sessionCode) {
	}

	// MESSAGES

	/**
	 * Up to total messages of dst, skipping the index newest ones, oldest first.
	 */
	@Override
	public List<AirMessage> MessageDbLoad(String dst, int index, int total) {
		List<AirMessage> msgs = new ArrayList<AirMessage>();
		// The limit string "index,total" is read by SQLite as offset and count. Example: with _id
		// 1 to 50, index 20 and total 10 skip ids 50 to 31 and return 30 down to 21.
		Cursor c = getReadableDatabase().query("message", null, "uid=? AND dst=?", args(dst), null, null, "_id DESC",
				index + "," + total);
		while (c.moveToNext()) {
			AirMessage m = new AirMessage();
			// The session code comes from the dst argument, not from a column.
			m.setSessionCode(dst);
			m.setMessageCode(c.getString(c.getColumnIndexOrThrow("code")));
			m.setCls(c.getInt(c.getColumnIndexOrThrow("cls")));
			m.setType(c.getInt(c.getColumnIndexOrThrow("type")));
			m.setIpocidFrom(c.getString(c.getColumnIndexOrThrow("ipocid")));
			m.setInameFrom(c.getString(c.getColumnIndexOrThrow("name")));
			m.setIphotoIdFrom(c.getString(c.getColumnIndexOrThrow("photoid")));
			m.setBody(c.getString(c.getColumnIndexOrThrow("body")));
			m.setImageUri(c.getString(c.getColumnIndexOrThrow("uri")));
			m.setImage(c.getBlob(c.getColumnIndexOrThrow("image")));
			m.setImageLength(c.getInt(c.getColumnIndexOrThrow("length")));
			m.setRecordTimer(c.getInt(c.getColumnIndexOrThrow("timer")));
			m.setRecordType(c.getInt(c.getColumnIndexOrThrow("record_type")));
			m.setState(c.getInt(c.getColumnIndexOrThrow("state")));
			m.setDate(c.getString(c.getColumnIndexOrThrow("date")));
			m.setTime(c.getString(c.getColumnIndexOrThrow("time")));
			msgs.add(m);
		}
		c.close();
		// Turns the newest-first page into oldest-first order; in the example above the result
		// runs from 21 to 30.
		Collections.reverse(msgs);
		return msgs;
	}

	@Override
	public void MessageDbLoad(AirSession session) {
		// Loads the newest messages up to MessageController.messageListMaxNumber and links each
		// one back to this session before replacing its message list.
		List<AirMessage> msgs = MessageDbLoad(session.getSessionCode(), 0, MessageController.messageListMaxNumber);
		for (AirMessage m : msgs)
			m.setSession(session);
		session.setMessages(msgs);
	}

	/**
	 * Leaves out uid, dst and code, so MessageDbUpdate never changes them; MessageDbAppend adds
	 * all three.
	 */
	private ContentValues messageValues(AirMessage m) {
		ContentValues v = new ContentValues();
		v.put("cls", m.getCls());
		v.put("type", m.getType());
		v.put("ipocid", m.getIpocidFrom());
		v.put("name", m.getInameFrom());
		v.put("photoid", m.getIphotoIdFrom());
		v.put("body", m.getBody());
		v.put("uri", m.getImageUri());
		v.put("image", m.getImage());
		v.put("length", m.getImageLength());
		v.put("timer", m.getRecordTimer());
		v.put("record_type", m.getRecordType());
		v.put("state", m.getState());
		v.put("date", m.getDate());
		v.put("time", m.getTime());
		return v;
	}

	@Override
	public void MessageDbAppend(String dstIPOC, AirMessage message) {
		// _id is assigned by AUTOINCREMENT, which gives the insertion order that MessageDbLoad
		// sorts on.
		ContentValues v = messageValues(message);
		v.put("uid", uid);
		v.put("dst", dstIPOC);
		v.put("code", message.getMessageCode());
		getWritableDatabase().insert("message", null, v);
	}

	@Override
	public void MessageDbUpdate(AirMessage message) {
		// Matches on uid and code only, so a message code stored under several dst values updates
		// every copy.
		getWritableDatabase().update("message", messageValues(message), "uid=? AND code=?", args(message.getMessageCode()));
	}

	@Override
	public void MessageDbDelete(String dstIPOC, String messageID) {
		// Removes only rows whose dst and code both match.
		getWritableDatabase().delete("message", "uid=? AND dst=? AND code=?", args(dstIPOC, messageID));
	}

	@Override
	public void MessageDbClean(String dstIPOC) {
		getWritableDatabase().delete("message", "uid=? AND dst=?", args(dstIPOC));
	}

	@Override
	public void MessageDbCleanAll() {
		getWritableDatabase().delete("message", null, null);
	}

	// NOTICE: AirNotice offers setters only, so there is nothing to store or read back.

	@Override
	public void SystemNoticeLoad(List<AirNotice> noticList) {
	}

	@Override
	public void SystemNoticeAppend(AirNotice notice) {
	}

	@Override
	public void SystemNoticeDelete(int id) {
	}

	@Override
	public void SystemNoticeClean() {
	}

	@Override
	public void DbSetUID(int uid) {
		// Only changes which rows later calls read and write; rows stored under the previous uid
		// stay in the database.
		Log.i(DBHelp.class, "DbSetUID " + uid);
		this.uid = uid;
	}

	/**
	 * Opens (and on first use creates) the database.
	 */
	@Override
	public void DbActionRun() {
		// Forces the lazy open, so onCreate runs here on first use instead of inside a later read
		// or write.
		getWritableDatabase();
	}
}
