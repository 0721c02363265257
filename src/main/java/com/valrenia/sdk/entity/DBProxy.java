/*
 * The persistence contract used by the entity layer, grouped into user, contacts, channels,
 * sessions, session members, messages and system notices. Several methods fill a list or object
 * supplied by the caller instead of returning one, for example ContactDbGetList and one
 * ChannelDbLoad overload, while others such as SessionDbLoad return a new list. Keys differ
 * between groups: contacts and session members use an ipocId, channels a channel code, and session
 * and message calls take either a sessionCode or a dstIPOC string. DbSetUID and DbActionRun take
 * care of user id and running actions.
 */
package com.valrenia.sdk.entity;

import java.util.List;

public interface DBProxy
{
	// USER
	void UserDbClean();
    void UserDbSet(AirContact user);
    void UserDbLoad(AirContact user);
	
	// CONTACT
	void ContactDbAppend(AirContact contact);
    void ContactDbUpdate(AirContact contact);
    void ContactDbDelete(String ipocId);
    /**
     * Fills the list passed in rather than returning one.
     */
    void ContactDbGetList(List<AirContact> contacts);
    void ContactDbSet(List<AirContact> contacts);
    void ContactDbCleanList();
    
    // CHANNEL
    void ChannelDbLoad(List<AirChannel> channels);
    void ChannelDbSave(List<AirChannel> channels);
	List<AirChannel> ChannelDbLoad();
	void ChannelDbAppend(AirChannel channel);
    void ChannelDbUpdate(AirChannel channel);
    void ChannelDbDelete(String channelCode);
    void ChannelDbClean();
    void ChannelMemberDbLoad(AirChannel channel);
    void ChannelMemberDbSave(AirChannel channel);
    void ChannelMemberDbClean(String channelCode);

    // SESSION
    List<AirSession> SessionDbLoad();
    void SessionDbAppend(AirSession session);
    void SessionDbUpdate(AirSession session);
    /**
     * Session delete and unread-clear are keyed by dstIPOC, while SessionDbOrder takes a
     * sessionCode.
     */
    void SessionDbDelete(String dstIPOC);
    void SessionDbOrder(String sessionCode);
    void SessionDbClean();
    void SessionDbCleanUnread(String dstIPOC);

    // SESSION MEMBER
    void SessionMemberDbLoad(AirSession session);
    void SessionMemberDbSave(String sessionCode, List<AirContact> members);
    void SessionMemberDbAppend(String sessionCode, AirContact member);
    void SessionMemberDbDelete(String sessionCode, String ipocId);
    void SessionMemberDbClean(String sessionCode);

    // MESSAGES
    List<AirMessage> MessageDbLoad(String dst, int index, int total);
    void MessageDbLoad(AirSession session);
    void MessageDbAppend(String dstIPOC, AirMessage message);
    void MessageDbUpdate(AirMessage message);
    void MessageDbDelete(String dstIPOC, String messageID);
    void MessageDbClean(String dstIPOC);
    void MessageDbCleanAll();
	
	// NOTICE
    void SystemNoticeLoad(List<AirNotice> noticList);
    void SystemNoticeAppend(AirNotice notice);
    void SystemNoticeDelete(int id);

    void SystemNoticeClean();


	/**
	 * Takes an int uid.
	 */
	void DbSetUID(int uid);
	void DbActionRun();

}
