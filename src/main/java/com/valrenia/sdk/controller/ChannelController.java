/*
 * Keeps a shared in-memory cache of channels (chat rooms). It sends channel requests through
 * AirEngine service calls and handles the matching event methods, which merge each reply into
 * AirChannel objects and then notify the listener set through the setters below. All state is
 * static and shared by every caller: the listeners, the database proxy, the ordered channel list,
 * the id-keyed channel map and the latest online counts. dataChannelAppend and dataChannelRemove
 * change the list and the map together, while dataChannelCache writes only to the map.
 * DbChannelLoad reads from the database only after SetDbProxy has supplied a proxy; without one it
 * just rebuilds the map from the list.
 */
package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructChannel;
import com.valrenia.sdk.engine.StructChannelMember;
import com.valrenia.sdk.engine.StructChannelMemberInfo;
import com.valrenia.sdk.engine.StructChannelNoticeList;
import com.valrenia.sdk.engine.StructChannelSetting;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.engine.StructUserTree;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirNotice;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.ChannelAttachListener;
import com.valrenia.sdk.listener.ChannelListener;
import com.valrenia.sdk.listener.ChannelNoticeListener;
import com.valrenia.sdk.listener.ChannelPrivateListener;
import com.valrenia.sdk.listener.ChannelSearchListener;
import com.valrenia.sdk.listener.GiftChatRoomListener;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.TimeOut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every member is static, so no instance is needed and all callers read and change the same
 * channel cache and listeners.
 */
public class ChannelController {
    /**
     * Read only by channelGiftEvent; when it is null, that method calls
     * AirEngine.serviceChannelGiftRoseGet instead of notifying.
     */
    static private GiftChatRoomListener giftChatRoomListener = null;
    /**
     * 频道数据回调监听
     */
    static private ChannelListener channeListener = null;
    /**
     * 频道公告回调监听
     */
    static private ChannelNoticeListener channeNoticListener = null;
    /**
     * 频道搜索回调监听
     */
    static private ChannelSearchListener searchListener = null;
    /**
     * 事务频道回调监听
     */
    static private ChannelPrivateListener privateChannelListener = null;
    /**
     * Notified only by channelAutoAttachSetEvent.
     */
    static private ChannelAttachListener attachRoomListener = null;
    /**
     * When null, DbChannelLoad reads nothing, DbChannelMessageLoad loads no messages, and
     * ChannelListGetEvent skips its save.
     */
    static private DBProxy dbProxy = null;

    /**
     * Maps a channel id to its channel and keeps insertion order. It holds every channel added by
     * dataChannelAppend, plus any channel added only by dataChannelCache.
     */
    static private LinkedHashMap<String, AirChannel> dChannelsMap = new LinkedHashMap<String, AirChannel>();

    /**
     * Ordered channel list handed to listeners and the database. dataChannelAppend adds each
     * channel here and to dChannelsMap under its id, so the two stay aligned.
     */
    static private List<AirChannel> dChannels = new ArrayList<AirChannel>();
    /**
     * Online count per channel id from the latest ChannelOnlineCountEvent. It is cleared and
     * refilled on each event and can hold ids that have no cached channel.
     */
    static private LinkedHashMap<String, Integer> dChannelsOnline = new LinkedHashMap<String, Integer>();


    /**
     * @param proxy 数据库代理
     */
    static public void SetDbProxy(DBProxy proxy) {
        // The proxy must be set before DbChannelLoad, DbChannelMessageLoad or the save in
        // ChannelListGetEvent can do any database work.
        dbProxy = proxy;
    }

    static public void setGiftChatRoomListener(GiftChatRoomListener listener) {
        giftChatRoomListener = listener;
    }

    /**
     * @param listener 频道数据回调监听接口
     */
    static public void setChatRoomListener(ChannelListener listener) {
        channeListener = listener;
    }

    /**
     * @param lintener 频道公告回调监听接口
     */
    static public void setChannelNoticeListener(ChannelNoticeListener lintener) {
        channeNoticListener = lintener;
    }

    static public void setUserAttachRoomListener(ChannelAttachListener listener) {
        attachRoomListener = listener;
    }

    /**
     * @param listener 频道搜索回调监听接口
     */
    static public void setSearchListener(ChannelSearchListener listener) {
        searchListener = listener;
    }

    /**
     * @param listener 事务频道回调监听接口
     */
    static public void setPrivateChannelListener(ChannelPrivateListener listener) {
        privateChannelListener = listener;
    }

    /**
     * @param listener 频道搜索回调监听接口
     */
    static public void setChannelSearchListener(ChannelSearchListener listener) {
        // Writes the same field as setSearchListener, so whichever setter runs last decides which
        // listener gets search and subscribe events.
        searchListener = listener;
    }

    static public List<AirChannel> dataChannelsGet() {
        // Returns the live list rather than a copy. A caller that adds or removes entries directly
        // also has to update dChannelsMap, which dataChannelAppend and dataChannelRemove do.
        return dChannels;
    }

    static public LinkedHashMap<String, AirChannel> dataChannelsMapGet() {
        // Returns the live map. Clearing it without clearing dChannels, or the reverse, leaves the
        // two out of step until one is rebuilt.
        return dChannelsMap;
    }

    /**
     * 只缓存到MAP，不加入频道列表
     *
     * @param channel 频道
     */
    static public void dataChannelCache(AirChannel channel) {
        // A channel already cached under the same id is kept and the new object is dropped.
        // Because this writes only the map, a later dataChannelAppend with that id finds the entry
        // and does not add it to dChannels.
        AirChannel ch = dChannelsMap.get(channel.getId());
        if (ch == null)
            dChannelsMap.put(channel.getId(), channel);
    }

    static public AirChannel dataChannelGet(String channelId) {
        // Returns null when the id is not cached.
        return dChannelsMap.get(channelId);
    }

    /**
     * 增加频道
     *
     * @param channel
     */
    static public void dataChannelAppend(AirChannel channel) {
        // Duplicate ids are ignored, so each id appears once in both the list and the map, and the
        // first object stored under an id stays in place.
        AirChannel ch = dChannelsMap.get(channel.getId());
        if (ch == null) {
            dChannels.add(channel);
            dChannelsMap.put(channel.getId(), channel);
        }
    }

    static public void dataChannelRemove(String channelId) {
        // Removes the exact object found in the map from the list, then drops the map entry. Does
        // nothing for an unknown id.
        AirChannel ch = dChannelsMap.get(channelId);
        if (ch != null) {
            dChannels.remove(ch);
            dChannelsMap.remove(channelId);
        }
    }

    static public void DbChannelLoad() {
        if (dbProxy != null) {
            // The proxy fills dChannels itself; the map is rebuilt afterwards from whatever the
            // list now holds.
            dbProxy.ChannelDbLoad(dChannels);
        }
        // 加载完成，缓存到hashmap
        dChannelsMap.clear();
        for (int i = 0; i < dChannels.size(); i++) {
            dChannelsMap.put(dChannels.get(i).getId(), dChannels.get(i));
        }
    }

    static public void DbChannelMessageLoad() {
        for (int i = 0; i < dChannels.size(); i++) {
            // A channel without a matching session is skipped, because the messages are stored on
            // the session and not on the channel.
            AirSession session = SessionController.SessionMatchChannel(dChannels.get(i).getId());
            if (dbProxy != null && session != null) {
                // Replaces the session's messages with at most
                // MessageController.messageListMaxNumber messages read for this channel id,
                // passing 0 as the start argument.
                session.setMessages(dbProxy.MessageDbLoad(dChannels.get(i).getId(), 0, MessageController.messageListMaxNumber));
            }
        }
    }

    static public void ChannelListGetByType(int type) {
        AirEngine.serviceChannelListGet(type);
    }

    /**
     * Merges the server's channel list into the cache. Each room reuses the cached channel,
     * keeping its focused flag, or creates and appends a new one; then the server fields are
     * copied over and a member fetch is started. Afterwards the list and map are replaced with
     * just these channels in server order, one online-count request is sent, and the list is saved
     * to the database. The listener is called whenever isOk is true, even when info or chatRooms
     * is null; nothing happens at all when isOk is false.
     */
    static public void ChannelListGetEvent(boolean isOk, StructParamInfo info) {
        if (isOk) {
            Log.i(ChannelController.class, "eventChatRoomListGet begin");
            StructChannel[] chatrooms = null;
            if (null != info) {
                if (null != info.chatRooms) {
                    chatrooms = info.chatRooms;
                    boolean isFocused = false;
                    List<AirChannel> channels = new ArrayList<AirChannel>();
                    int i;
                    for (i = 0; i < chatrooms.length; i++) {
                        // Reset on every pass, so a channel created in this pass starts unfocused,
                        // while a cached one keeps its earlier value.
                        isFocused = false;
                        AirChannel channel = dataChannelGet(chatrooms[i].id.trim());
                        if (channel == null)
                        {
                            channel = new AirChannel();
                            channel.setId(chatrooms[i].id.trim());
                            // The channel is appended at once so that ChannelMemberGet below can
                            // find it through dataChannelGet.
                            dataChannelAppend(channel);
                        } else {
                            isFocused = channel.isFocused();
                        }
                        // Ids and names are trimmed and the other fields are copied as received,
                        // so the cache always stores the trimmed id.
                        channel.setDisplayName(chatrooms[i].name.trim());
                        channel.setMemberCount(chatrooms[i].memUser);
                        channel.setPhoto(chatrooms[i].photo);
                        channel.setPhotoId(chatrooms[i].photoId);
                        channel.setCreatorId(chatrooms[i].creator);
                        channel.setMaxNumber(chatrooms[i].maxUser);
                        channel.setDescription(chatrooms[i].description);
                        // The server's type must be decimal integer text for Integer.parseInt to
                        // accept it.
                        channel.setRoomType(Integer.parseInt(chatrooms[i].type));
                        // A nonzero local unread count wins over the server's. For example, a
                        // local 3 stays 3 when the server reports 5, while a local 0 becomes 5.
                        if (channel.getThreadUnReadCount() == 0)
                            channel.setThreadUnReadCount(chatrooms[i].noticeCount);
                        channel.setFocused(isFocused);
                        // The server's 0 means allowed and any other value means not allowed; the
                        // same mapping is used for messages and games.
                        channel.setSetAllowSpeak(chatrooms[i].allowSpeak == 0);
                        channel.setSetAllowMessage(chatrooms[i].allowMessage == 0);
                        channel.setSetAllowGame(chatrooms[i].allowGame == 0);
                        channels.add(channel);
                        // 然后去获取各个频道成员
                        ChannelMemberGet(chatrooms[i].id.trim());
                    }
                    // Clearing and re-appending drops every cached channel that is missing from
                    // this reply and orders the rest as the server sent them.
                    dataChannelsGet().clear();
                    dataChannelsMapGet().clear();
                    for (i = 0; i < channels.size(); i++)
                        dataChannelAppend(channels.get(i));
                    // Passing false sends a single request and leaves any repeat timer untouched.
                    ChannelOnlineCount(false);
                    // 缓存到本地DB
                    if (dbProxy != null) {
                        // The database receives the rebuilt list, so removed channels are no
                        // longer part of what gets saved.
                        dbProxy.ChannelDbSave(dataChannelsGet());
                    }
                }
            }
            if (channeListener != null)
                channeListener.ChatRoomListGet();
            Log.i(ChannelController.class, "eventChatRoomListGet end");
        }
    }

    static public int ChannelSearch(String keyword, int sort, int begrecordnum, int offrecordnum) {
        return AirEngine.serviceChannelSearch(keyword, sort, begrecordnum, offrecordnum);
    }

    /**
     * Builds a fresh id-to-channel map for the search listener. A channel already cached is
     * returned as it stands, without server fields copied onto it. An unknown channel is built
     * from the reply but never added to the cache. The lookup uses the id as received, while a new
     * channel stores it trimmed. When isOk is false, the listener is not called.
     */
    static public void ChannelSearchGetEvent(boolean isOk, StructParamInfo info) {
        if (isOk) {
            LinkedHashMap<String, AirChannel> channels = new LinkedHashMap<String, AirChannel>();
            if (null != info) {
                if (null != info.chatRooms) {
                    for (int i = 0; i < info.chatRooms.length; i++) {
                        AirChannel channel = dataChannelGet(info.chatRooms[i].id);
                        if (channel == null) {
                            channel = new AirChannel();
                            channel.setDisplayName(info.chatRooms[i].name.trim());
                            channel.setId(info.chatRooms[i].id.trim());
                            channel.setPhoto(info.chatRooms[i].photo);
                            channel.setMaxNumber(info.chatRooms[i].maxUser);
                            channel.setMemberCount(info.chatRooms[i].memUser);
                            channel.setDescription(info.chatRooms[i].description);
                            channel.setRoomType(Integer.parseInt(info.chatRooms[i].type));
                            channel.setSetAllowSpeak(info.chatRooms[i].allowSpeak == 0);
                            channel.setSetAllowMessage(info.chatRooms[i].allowMessage == 0);
                            channel.setSetAllowGame(info.chatRooms[i].allowGame == 0);
                        }
                        // The map is keyed by the channel's stored id, so two rooms with the same
                        // id leave only the later one.
                        channels.put(channel.getId(), channel);
                    }
                }
            }
            if (searchListener != null)
                searchListener.ChannelSearchEvent(channels);
        }
    }

    /**
     * Renames the current user in every cached channel's member list. The inner break stops after
     * the first matching member in each channel, so any further duplicates of the user keep their
     * old name.
     */
    static public void ChannelMemberUpdateMyDisplay(String display) {
        for (int i = 0; i < dChannels.size(); i++) {
            List<AirContact> members = dChannels.get(i).MembersGet();
            for (int x = 0; x < members.size(); x++) {
                if (TextUtils.equals(members.get(x).getIpocId(), AccountController.getUserIpocId())) {
                    members.get(x).setDisplayName(display);
                    break;
                }
            }
        }
    }

    /**
     * When the channel's members are already loaded, the listener receives the cached list at once
     * and no request is sent. Otherwise the request goes to the engine with 0 as its second
     * argument, and this method notifies no one.
     */
    static public void ChannelMemberGet(String roomId) {
        boolean isCached = false;
        AirChannel channel = dataChannelGet(roomId);
        if (null != channel) {
            if (channel.isMemberLoaded()) {
                if (channeListener != null)
                    channeListener.ChatRoomMemberGet(channel.MembersGet(), roomId);
                isCached = true;
            }
        }
        if (!isCached)
            AirEngine.serviceChannelMemberGet(roomId, 0);
    }

    /**
     * Fills a channel's member list from a full member reply. Each non-null member becomes an
     * AirContact that is put into the channel, and messages in the channel's session from that
     * member get the new sender name. Afterwards the list is sorted and marked loaded, so later
     * ChannelMemberGet calls are served from the cache. The listener is always called: with an
     * empty list and an empty room id when memberInfo is null, and with an empty list when the
     * channel is unknown or has no member array.
     */
    static public void ChannelMemberGetEvent(StructChannelMemberInfo memberInfo) {
        List<AirContact> members = null;
        String roomId = "";
        if (memberInfo != null) {
            roomId = memberInfo.roomid;
            AirChannel channel = dataChannelGet(memberInfo.roomid);
            if (null != channel) {
                if (null != memberInfo.roomMembers) {
                    // Looked up once before the loop; without a session, the members are still
                    // stored but no message names change.
                    AirSession session = SessionController.sessionFindByCode(memberInfo.roomid);
                    for (int i = 0; i < memberInfo.roomMembers.length; i++) {
                        StructChannelMember m = memberInfo.roomMembers[i];
                        if (null != m) {
                            AirContact ct = new AirContact();
                            ct.setIpocId(m.ipocid.trim());
                            ct.setDisplayName(m.userName.trim());
                            // A member loaded from the full list starts offline; online presence
                            // sets the online state.
                            ct.setStateInChat(AirContact.IN_CHAT_STATE_OFFLINE);
                            ct.setLevelInChatroom(m.level);
                            ct.setSex(m.sex);
                            ct.setPhotoId(m.photoid);
                            ct.setCusertype(m.curseType);
                            ct.setIpocidType(m.ipocid_type);
                            channel.MembersPut(ct);
                            // 更新消息里的用户名
                            if (session != null) {
                                // Example: when member "u1" arrives named "Ann", every message in
                                // this session sent from "u1" gets the sender name "Ann".
                                for (AirMessage msg : session.getMessages()) {
                                    if (msg != null) {
                                        if (TextUtils.equals(msg.getIpocidFrom(), m.ipocid.trim())) {
                                            msg.setInameFrom(m.userName.trim());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sorting and setting the loaded flag happen only when a member array arrived,
                    // so an empty reply leaves the flag as it was.
                    channel.MembersSort();
                    channel.setMemberLoaded(true);
                    members = channel.MembersGet();
                }
            }
        }
        if (null == members)
            members = new ArrayList<AirContact>();
        if (channeListener != null)
            channeListener.ChatRoomMemberGet(members, roomId);
    }

    /**
     * Applies online presence for a channel. For each member it takes the global contact, else the
     * channel's existing member, else a new contact built from the reply. If the current session's
     * speaker has the same id, that contact becomes the speaker. An online copy carrying the
     * presence fields is then passed to MembersIn. After the loop the list is sorted. The session
     * presence handler runs even when the channel is not cached, but the listener runs only when
     * it is.
     */
    static public void ChannelMemberOnlineGetEvent(StructChannelMemberInfo info) {
        if (info != null) {
            AirChannel channel = dataChannelGet(info.roomid);
            // This is the current session, not one looked up by info.roomid, so the speaker swap
            // and the presence handler act on whichever session is current.
            AirSession session = SessionController.getCurrentSession();
            if (null != channel) {
                if (null != info.roomMembers) {
                    for (int i = 0; i < info.roomMembers.length; i++) {
                        AirContact ct = ContactController.getContact(info.roomMembers[i].ipocid.trim());
                        if (ct == null) {
                            ct = channel.MembersFind(info.roomMembers[i].ipocid.trim());
                            if (null == ct) {
                                ct = new AirContact();
                                ct.setDisplayName(info.roomMembers[i].userName.trim());
                                ct.setIpocId(info.roomMembers[i].ipocid.trim());
                            }
                        }
                        if (session != null) {
                            AirContact speaker = session.getSpeaker();
                            if (speaker != null) {
                                // The speaker's id must be non-null, because equals is called on
                                // it.
                                if (speaker.getIpocId().equals(ct.getIpocId())) {
                                    session.setSpeaker(ct);
                                }
                            }
                        }
                        // Presence fields are set on a new AirContact after AirContact.copy with
                        // ct, and that instance is what MembersIn receives.
                        AirContact temp = new AirContact();
                        // The copy keeps the original contact unchanged; only the copy is marked
                        // online and given chat-room level, sex, photo, user type and gift data.
                        AirContact.copy(temp, ct);
                        temp.setStateInChat(AirContact.IN_CHAT_STATE_ONLINE);
                        temp.setLevelInChatroom(info.roomMembers[i].level);
                        temp.setSex(info.roomMembers[i].sex);
                        temp.setPhotoId(info.roomMembers[i].photoid);
                        temp.setCusertype(info.roomMembers[i].curseType);
                        // Both tip texts are fixed strings; ChannelOnlineAddUserEvent and
                        // ChannelOnlineDelUserEvent later pass them to the listener.
                        temp.setTipInChatroom("进入了频道");
                        temp.setTipOutChatroom("离开了频道");
                        temp.updateGift(0, 1, info.roomMembers[i].giftCount);
                        temp.setIpocidType(info.roomMembers[i].ipocid_type);
                        // MembersIn may return null; the head photo fetch is made only for a
                        // non-null result.
                        temp = channel.MembersIn(temp);
                        if (temp != null)
                            ResPhotoController.PhotoGet(null, temp.getPhotoId(), ResPhotoController.PHOTO_SIZE_HEAD);
                    }
                    // Sorted once after all members are applied, rather than once per member.
                    channel.MembersSort();
                }
            }
            // A null session is passed on unchanged when there is no current session.
            SessionController.SessionChannelPresenceEvent(session, info);
            if (null != channel) {
                if (channeListener != null)
                    channeListener.ChatRoomMemberOnlineGet(channel.MembersGet(), channel.getId());
            }
        }
    }

    static public void ChannelOnlineCount(boolean toContinue) {
        // Default interval of 20000 ms.
        ChannelOnlineCount(toContinue, TimeOut.GET_CHATROOM_ONLINE_COUNT);
    }

    /**
     * Sends one online-count request. With toContinue, its timeout is unregistered before
     * registering, so at most one repeat is pending. Any exception is swallowed, so a failure here
     * never reaches the caller.
     */
    static public void ChannelOnlineCount(boolean toContinue, int interval) {
        try {
            // The request is sent before the timeout is registered, so even a repeating call sends
            // its first request at once.
            AirEngine.serviceChannelOnline();
            if (toContinue) {
                TimeOut.UnregisteTimeOutMessage(TimeOut.EVENT_GET_CHATROOM_ONLINE_COUNT);
                TimeOut.RegisteTimeOutMessage(TimeOut.EVENT_GET_CHATROOM_ONLINE_COUNT, interval, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the repeat by unregistering its timeout; a reply already in flight still arrives.
     */
    static public void ChannelOnlineCountTerminate() {
        Log.i(ChannelController.class, "serviceChatRoomsOnlineCount terminated");
        TimeOut.UnregisteTimeOutMessage(TimeOut.EVENT_GET_CHATROOM_ONLINE_COUNT);
    }

    /**
     * Replaces the online-count map with this reply and sets the online number on each cached
     * channel it names. Rooms that are not cached still get an entry in the map. When info or
     * chatRooms is null, nothing changes and the previous counts stay in place. The listener is
     * called twice, first without arguments and then with the map.
     */
    static public void ChannelOnlineCountEvent(StructParamInfo info) {
        if (info != null && null != info.chatRooms) {
            Log.i(ChannelController.class, "ChannelOnlineCountEvent");
            // Clearing first means a channel missing from this reply loses its map entry, but its
            // AirChannel keeps the last number it was given.
            dChannelsOnline.clear();
            for (StructChannel sc : info.chatRooms) {
                AirChannel channel = ChannelController.dataChannelGet(sc.id);
                if (channel != null) {
                    channel.setOnlineNumber(sc.onlineCount);
                }
                dChannelsOnline.put(sc.id, sc.onlineCount);
            }
            if (channeListener != null) {
                channeListener.ChatRoomOnLineCountGet();
                channeListener.ChatRoomOnLineCountGet(dChannelsOnline);
            }
        }
    }

    /**
     * 频道中有新用户上线
     *
     * @param sessionIndex
     * @param userMark
     */
    static public void ChannelOnlineAddUserEvent(int sessionIndex, StructUserMark userMark) {
        // Handles one user joining the channel tied to a session index. The known contact is used
        // when there is one; otherwise a contact is built from the mark. With both ipocid and
        // userName present, the id is set and the name is userName, or the ipocid when userName is
        // empty. Otherwise the id is an empty string and the name is userName, or a fixed
        // anonymous label. Example: ipocid "u7" with userName "" gives name "u7"; ipocid null with
        // userName "Bo" gives id "" and name "Bo".
        AirSession s = SessionController.sessionFindByIndex(sessionIndex);
        if (s != null && userMark != null) {
            Log.i(ChannelController.class, "eventChatAddUser");
            AirChannel channel = ChannelController.dataChannelGet(s.getSessionCode());
            if (channel != null) {
                AirContact ct = ContactController.getContact(userMark.ipocid);
                if (ct == null) {
                    ct = new AirContact();
                    if (userMark.ipocid != null && userMark.userName != null) {
                        ct.setIpocId(userMark.ipocid);
                        if (userMark.userName != null && !userMark.userName.equals("")) {
                            ct.setDisplayName(userMark.userName);
                        } else {
                            ct.setDisplayName(userMark.ipocid);
                        }
                    } else {
                        ct.setIpocId("");
                        if (userMark.userName != null && !userMark.userName.equals("")) {
                            ct.setDisplayName(userMark.userName);
                        } else {
                            ct.setDisplayName("匿名");
                        }
                    }
                }
                // Presence fields go on a copy, so the global contact returned by
                // ContactController is never marked online or changed here.
                AirContact temp = new AirContact();
                AirContact.copy(temp, ct);
                temp.setStateInChat(AirContact.IN_CHAT_STATE_ONLINE);
                temp.setLevelInChatroom(userMark.integral);
                temp.setSex(userMark.sex);
                temp.setPhotoId(userMark.photoId);
                temp.setCusertype(userMark.userType);
                temp.setTipInChatroom("进入了频道");
                temp.setTipOutChatroom("离开了频道");
                temp.setIpocidType(userMark.ipocidType);
                temp.updateGift(0, 1, userMark.giftCount);
                // MembersIn may return null; the list is sorted either way, and the listener then
                // receives an empty name and an empty tip.
                temp = channel.MembersIn(temp);
                channel.MembersSort();
                String displayName = "";
                String tip = "";
                if (temp != null) {
                    displayName = temp.getDisplayName();
                    tip = temp.getTipInChatroom();
                    ResPhotoController.PhotoGet(null, temp.getPhotoId(), ResPhotoController.PHOTO_SIZE_HEAD);
                }
                if (channeListener != null) {
                    channeListener.ChatRoomDelOrAddUser(displayName, tip);
                }
            }
            // Session presence is updated whenever both the session and the mark exist, even if
            // the channel is not cached.
            SessionController.SessionChannelPresenceAddUserEvent(s, userMark);
        }
    }

    /**
     * Handles one user leaving. Only a member found in the channel is removed, followed by a sort
     * and a listener call. The member object is captured before MembersOut, so its name and exit
     * tip are still available for the listener. An unknown user changes nothing in the channel,
     * but the session presence handler still runs whenever the session and the mark exist.
     */
    static public void ChannelOnlineDelUserEvent(int sessionIndex, StructUserMark userMark) {
        AirSession s = SessionController.sessionFindByIndex(sessionIndex);
        if (s != null && userMark != null) {
            Log.i(ChannelController.class, "eventChatDelUser");
            AirChannel channel = ChannelController.dataChannelGet(s.getSessionCode());
            if (channel != null) {
                AirContact temp = channel.MembersFind(userMark.ipocid);
                if (temp != null) {
                    channel.MembersOut(userMark.ipocid);
                    channel.MembersSort();
                    if (channeListener != null) {
                        channeListener.ChatRoomDelOrAddUser(temp.getDisplayName(), temp.getTipOutChatroom());
                    }
                }
            }
            SessionController.SessionChannelPresenceDelUserEvent(s, userMark);
        }
    }

    static public int channelSubscript(String croomid, boolean toSubscript) {
        // Returns the engine's result code unchanged.
        return AirEngine.serviceChannelSubscript(croomid, toSubscript);
    }

    static public void channelSubscriptEvent(int flag, String CroomId) {
        // The listener receives the room id first and the flag second.
        if (searchListener != null)
            searchListener.ChatSubscriptEvent(CroomId, flag);
    }

    static public void channelBlackEvent(StructParamMessage systemNotice) {
    }

    /**
     * A request is sent only for a cached channel; for any other id nothing is sent and no one is
     * notified.
     */
    static public void channelNoticeGet(String CroomId) {
        AirChannel channel = dataChannelGet(CroomId);
        if (null != channel) {
            AirEngine.serviceChannelNoticeGet(CroomId);
        }
    }

    /**
     * Replaces a cached channel's notice list. This happens only when isOk is true, the reply has
     * at least one thread and the channel is cached. An empty reply therefore leaves the old
     * notices in place instead of clearing them. The notice listener is called in every case, with
     * isOk.
     */
    static public void channelNoticeGetEvent(boolean isOk, StructChannelNoticeList threads) {
        if (isOk) {
            if (threads != null && threads.threads != null && threads.threads.length > 0) {
                AirChannel channel = dataChannelGet(threads.roomId);
                if (channel != null) {
                    // The list is cleared in place and then refilled in the order the server sent,
                    // so holders of the same list see the new content.
                    channel.getThreadList().clear();
                    ArrayList<AirNotice> ch_threads = channel.getThreadList();
                    for (int i = 0; i < threads.threads.length; i++) {
                        AirNotice thread = new AirNotice();
                        thread.setIpocid(threads.threads[i].ownerIpocId);
                        thread.setDisplayName(threads.threads[i].ownerDisplayName);
                        thread.setDateTime(threads.threads[i].datetime);
                        thread.setDescription(threads.threads[i].content);
                        thread.setType(threads.threads[i].type);
                        ch_threads.add(thread);
                    }
                }
            }
        }
        if (channeNoticListener != null)
            channeNoticListener.ChatRoomThreadGet(isOk);
    }

    static public void channelNoticePut(String CroomId, String Content) {
        AirEngine.serviceChannelNoticePut(CroomId, Content);
    }

    /**
     * On success for a cached channel, the notices are requested again so the new post shows up.
     * The listener learns the put result right away, before the new notice list arrives.
     */
    static public void channelNoticePutEvent(boolean isOk, String CroomId) {
        if (isOk) {
            AirChannel channel = dataChannelGet(CroomId);
            if (null != channel) {
                channelNoticeGet(CroomId);
            }
        }
        if (channeNoticListener != null)
            channeNoticListener.ChatRoomThreadPut(isOk);
    }

    static public int channelMemberExit(String CroomId) {
        return AirEngine.serviceChannelMemberExit(CroomId);
    }

    /**
     * On success, marks the current user's member entry in that channel as CURSETYPE_NONE and
     * clears the channel's focused flag. AccountController.getUserInfo must return non-null here.
     * The listener is called whether or not the exit succeeded.
     */
    static public void channelMemberExitEvent(boolean isOk, String CroomId) {
        if (isOk && CroomId != null) {
            AirChannel c = dataChannelGet(CroomId);
            if (c != null) {
                AirContact ct = c.MembersFind(AccountController.getUserInfo().getIpocId());
                if (ct != null) {
                    ct.setCusertype(AirContact.CURSETYPE_NONE);
                }
            }

            AirChannel channel = dataChannelGet(CroomId);
            if (null != channel) {
                channel.setFocused(false);
            }
        }

        if (channeListener != null)
            channeListener.ChatRoomExitVip(isOk);
    }

    static public int channelMemberModify(int flag, String confrimIpocId, String CroomId) {
        return AirEngine.serviceChannelMemberModify(flag, confrimIpocId, CroomId);
    }

    static public void channelMemberModifyEvent(int flag, String info) {
    }

    static public int channelMemberConfrim(int result, String confrimIpocId, String confirmName, String CroomId, String content, AirNotice thread) {
        // The engine receives confirmName followed directly by content with no separator; for
        // example, "abc" and "def" are sent as "abcdef".
        return AirEngine.serviceChannelMemberConfrim(result, confrimIpocId, CroomId, confirmName + content);
    }

    static public void channelMemberConfrimEvent(int result, String CroomId) {
        if (channeListener != null)
            channeListener.ChatRoomMemberConfrim(result);
    }

    static public int channelMemberApply(String CroomId, String content) {
        return AirEngine.serviceChannelMemberApply(CroomId, content);
    }

    static public void channelMemberApplyEvent(int result, String CroomId) {
    }

    static public int channelPrivateCreate(AirChannel ch, String inviteNum) {
        // Passes a null member list, so the request carries only the channel's own fields and no
        // roomMembers.
        return channelPrivateCreate(ch, null, inviteNum);
    }

    /**
     * Returns -1 without calling the engine when ch is null; otherwise it returns the engine's
     * code. The members are converted one for one, in order, into the request array, which is left
     * unset when the list is null.
     */
    static public int channelPrivateCreate(AirChannel ch, List<AirContactTiny> ch_members, String inviteNum) {
        int resultCode = -1;
        if (ch != null) {
            StructChannelMemberInfo info = new StructChannelMemberInfo();
            info.maxMember = ch.getMaxNumber();
            info.maxQueue = ch.getQueueMax();
            info.photo = ch.getPhoto();
            info.roomName = ch.getDisplayName();
            info.talkDuration = ch.getTalkDuration();
            info.roomDesc = ch.getDescription();
            info.roomTyp = ch.getRoomType();
            if (ch_members != null) {
                StructChannelMember[] members = new StructChannelMember[ch_members.size()];
                for (int i = 0; i < ch_members.size(); i++) {
                    AirContactTiny contact = ch_members.get(i);
                    StructChannelMember member = new StructChannelMember();
                    member.ipocid = contact.getIpocId();// 设置成员的ipocid
                    member.userPhone = contact.getiPhoneNumber();// 设置成员的手机号码
                    member.userName = contact.getDisplayName();// 设置成员的用户名
                    member.photoid = contact.getPhotoId();
                    member.sex = contact.getSex();
                    member.ipocid_type = contact.getType();

                    members[i] = member;
                }
                info.roomMembers = members;
            }
            resultCode = AirEngine.serviceChannelPrivateCreate(info, "0");
        }
        return resultCode;
    }

    /**
     * On result 0, builds a new private channel with the current user as creator and appends it to
     * the cache. Successful members are put into the channel, and failed ones are collected with
     * their codes for the listener. If the current user is not among the successful members, the
     * user is added as creator. When the result is not 0, the listener gets a null channel and an
     * empty failure list.
     */
    static public void channelPrivateCreateEvent(int result, StructChannelMemberInfo info) {
        AirChannel ch = null;
        List<AirContactTiny> failedMembers = new ArrayList<AirContactTiny>();
        if (result == 0 && info != null) {
            ch = new AirChannel();
            ch.setId(info.roomid);
            ch.setCreatorId(AccountController.getUserIpocId());
            ch.setDisplayName(info.roomName);
            ch.setDescription(info.roomDesc);
            ch.setMaxNumber(info.maxMember);
            ch.setQueueMax(info.maxQueue);
            ch.setTalkDuration(info.talkDuration);
            ch.setPhoto(info.photo);
            ch.setPhotoId(info.photoId);
            ch.setRoomType(AirChannel.TYPE_PRIVATE); // 创建成功的是事务频道
            dataChannelAppend(ch);

            if (info.roomMembers != null) {
                boolean hasMe = false;// 列表中是否有自己
                // The member list is cleared first, so it holds only the members from this reply
                // plus, if needed, the current user.
                ch.MembersClean();
                for (int i = 0; i < info.roomMembers.length; i++) {
                    // Only the code AirContactTiny.CODE_OK counts as success; any other code puts
                    // the member on the failure list.
                    if (info.roomMembers[i].result == AirContactTiny.CODE_OK) {
                        AirContact contact = new AirContact();
                        contact.setIpocId(info.roomMembers[i].ipocid);
                        contact.setDisplayName(info.roomMembers[i].userName);
                        contact.setCusertype(info.roomMembers[i].curseType);
                        ch.MembersPut(contact);
                        // 判断是否有自己
                        if (AccountController.getUserIpocId().equals(contact.getIpocId())) {
                            hasMe = true;
                        }
                    } else {
                        AirContactTiny contactTiny = new AirContactTiny();
                        contactTiny.setIpocId(info.roomMembers[i].ipocid);
                        contactTiny.setiPhoneNumber(info.roomMembers[i].userPhone);
                        contactTiny.setDisplayName(info.roomMembers[i].userName);
                        contactTiny.setCode(info.roomMembers[i].result);
                        failedMembers.add(contactTiny);
                    }
                }
                if (!hasMe) {
                    AirContact contact = new AirContact();
                    contact.setIpocId(AccountController.getUserInfo().getIpocId());
                    contact.setDisplayName(AccountController.getUserInfo().getDisplayName());
                    contact.setCusertype(AirContact.CURSETYPE_CREATEER);
                    ch.MembersPut(contact);
                }
                // With the loaded flag set, ChannelMemberGet serves this list from the cache
                // instead of asking the engine.
                ch.setMemberLoaded(true);
                ch.MembersSort();
            }
        }
        if (privateChannelListener != null)
            privateChannelListener.chatroomPrivateCreate(result, ch, failedMembers);
    }

    /**
     * Creates a private channel announced by a push, using the push's resource as the id and its
     * text as the name, with default limits. The push must be non-null. The channel is appended
     * (ignored if the id is cached) and the listener is then told.
     */
    static public void channelPrivateCreatePushEvent(StructPush push) {
        AirChannel ch = new AirChannel();
        ch.setId(push.content_res);
        ch.setDisplayName(push.content_text);
        ch.setDescription("");
        ch.setMaxNumber(AirChannel.PRIVATE_MEMBER_DEFAULT);
        ch.setQueueMax(AirChannel.PRIVATE_QUEUE_DEFAULT);
        ch.setTalkDuration(AirChannel.PRIVATE_TALK_DURATION_DEFAULT);
        ch.setRoomType(AirChannel.TYPE_PRIVATE); // 创建成功的是事务频道
        dataChannelAppend(ch);
        if (privateChannelListener != null)
            privateChannelListener.chatroomPrivateCreatePush(ch);
    }

    /**
     * Returns -1 without calling the engine when ch is null. The request carries the id and
     * editable settings but not the room type.
     */
    static public int channelPrivateUpdate(AirChannel ch) {
        int resultCode = -1;
        if (ch != null) {
            StructChannelMemberInfo info = new StructChannelMemberInfo();
            info.roomid = ch.getId();
            info.maxMember = ch.getMaxNumber();
            info.maxQueue = ch.getQueueMax();
            info.photo = ch.getPhoto();
            info.roomName = ch.getDisplayName();
            info.talkDuration = ch.getTalkDuration();
            info.roomDesc = ch.getDescription();
            resultCode = AirEngine.serviceChannelPrivateUpdate(info);
        }
        return resultCode;
    }

    /**
     * On result 0, only a cached channel is updated, and it is kept marked private. The listener
     * gets null when the update failed or the channel is not cached.
     */
    static public void channelPrivateUpdateEvent(int result, StructChannelMemberInfo info) {
        AirChannel ch = null;
        if (result == 0 && info != null) {
            ch = dataChannelGet(info.roomid);
            if (ch != null) {
                ch.setId(info.roomid);
                ch.setDisplayName(info.roomName);
                ch.setDescription(info.roomDesc);
                ch.setMaxNumber(info.maxMember);
                ch.setQueueMax(info.maxQueue);
                ch.setTalkDuration(info.talkDuration);
                ch.setPhoto(info.photo);
                ch.setPhotoId(info.photoId);
                ch.setRoomType(AirChannel.TYPE_PRIVATE); // 创建成功的是事务频道
            }
        }
        if (privateChannelListener != null)
            privateChannelListener.chatroomPrivateUpdate(result, ch);
    }

    static public int channelPrivateDelete(String ChannelId) {
        return AirEngine.serviceChannelPrivateDelete(ChannelId);
    }

    /**
     * The channel is looked up before removal, so the listener still gets the object. On success
     * its session is exited first and the channel is then removed from both the list and the map.
     */
    static public void channelPrivateDeleteEvent(boolean isOk, String ChannelId) {
        AirChannel ch = dataChannelGet(ChannelId);
        if (isOk) {
            if (ch != null) {
                SessionController.SessionChannelExit(ChannelId);
                dataChannelRemove(ChannelId);
            }
        }
        if (privateChannelListener != null)
            privateChannelListener.chatroomPrivateDelete(isOk, ch);
    }

    /**
     * Acts only when the pushed id is cached: the session is exited, the channel removed, and then
     * the listener told. Unknown ids produce no callback.
     */
    static public void channelPrivateDeletePushEvent(StructPush push) {
        AirChannel ch = dataChannelGet(push.content_res);
        if (ch != null) {
            SessionController.SessionChannelExit(ch.getId());
            dataChannelRemove(ch.getId());
            if (privateChannelListener != null)
                privateChannelListener.chatroomPrivateDeletePush(ch);
        }
    }

    static public int channelPrivateMemberAdd(StructChannelMemberInfo info) {
        return AirEngine.serviceChannelPrivateMemberAdd(info);
    }

    /**
     * On result 0 for a cached channel, successful members are put in and the list is sorted,
     * while failed ones are collected with their codes. The listener always runs; its channel is
     * null when the result is not 0 or the channel is not cached.
     */
    static public void channelPrivateMemberAddEvent(int result, StructChannelMemberInfo info) {
        AirChannel ch = null;
        List<AirContactTiny> failedMembers = new ArrayList<AirContactTiny>();
        if (result == 0 && info != null) {
            ch = dataChannelGet(info.roomid);
            if (ch != null) {
                if (info.roomMembers != null) {
                    for (int i = 0; i < info.roomMembers.length; i++) {
                        if (info.roomMembers[i].result == AirContactTiny.CODE_OK) {
                            AirContact contact = new AirContact();
                            contact.setIpocId(info.roomMembers[i].ipocid);
                            contact.setDisplayName(info.roomMembers[i].userName);
                            contact.setCusertype(info.roomMembers[i].curseType);
                            ch.MembersPut(contact);
                        } else {
                            AirContactTiny contactTiny = new AirContactTiny();
                            contactTiny.setIpocId(info.roomMembers[i].ipocid);
                            contactTiny.setiPhoneNumber(info.roomMembers[i].userPhone);
                            contactTiny.setDisplayName(info.roomMembers[i].userName);
                            contactTiny.setCode(info.roomMembers[i].result);
                            failedMembers.add(contactTiny);
                        }
                    }
                    ch.MembersSort();
                }
            }
        }
        if (privateChannelListener != null)
            privateChannelListener.chatroomPrivateMemberAdd(result, ch, failedMembers);
    }

    static public int channelPrivateMemberDel(StructChannelMemberInfo info) {
        return AirEngine.serviceChannelPrivateMemberDel(info);
    }

    /**
     * On result 0 for a cached channel, each successful entry is removed by ipocid and each failed
     * one is reported with its code. The listener always runs, with a null channel when the result
     * is not 0, the member array is null or the channel is not cached.
     */
    static public void channelPrivateMemberDelEvent(int result, StructChannelMemberInfo info) {
        AirChannel ch = null;
        List<AirContactTiny> failedMembers = new ArrayList<AirContactTiny>();
        if (result == 0 && info != null) {
            if (info.roomMembers != null) {
                ch = dataChannelGet(info.roomid);
                if (ch != null) {
                    for (int i = 0; i < info.roomMembers.length; i++) {
                        if (info.roomMembers[i].result == AirContactTiny.CODE_OK) { // 是否成功移除
                            ch.MembersRemove(info.roomMembers[i].ipocid);
                        } else {
                            AirContactTiny contactTiny = new AirContactTiny();
                            contactTiny.setIpocId(info.roomMembers[i].ipocid);
                            contactTiny.setiPhoneNumber(info.roomMembers[i].userPhone);
                            contactTiny.setDisplayName(info.roomMembers[i].userName);
                            contactTiny.setCode(info.roomMembers[i].result);
                            failedMembers.add(contactTiny);
                        }
                    }
                }
            }
        }
        if (privateChannelListener != null)
            privateChannelListener.chatroomPrivateMemberDel(result, ch, failedMembers);
    }

    static public int channelPrivateSettingGet(String Croomid) {
        return AirEngine.serviceChannelPrivateSettingGet(Croomid);
    }

    /**
     * Updates the limits of a cached channel. The listener runs only when isOk is true and info is
     * non-null, and it receives null if the channel is not cached.
     */
    static public void channelPrivateSettingGetEvent(boolean isOk, StructChannelMemberInfo info) {
        if (isOk) {
            if (info != null) {
                AirChannel ch = dataChannelGet(info.roomid);
                if (ch != null) {
                    ch.setMaxNumber(info.maxMember);
                    ch.setQueueMax(info.maxQueue);
                    ch.setTalkDuration(info.talkDuration);
                }
                if (privateChannelListener != null)
                    privateChannelListener.chatroomPrivateSettingGet(ch);
            }
        }
    }

    /**
     * Applies gift counts to the members of a cached channel. Every member whose id matches a user
     * in the reply is updated, because the inner loop does not stop at the first match. When the
     * flag is 1 and exactly one user is listed, that gift goes to the gift listener, or without
     * one a serviceChannelGiftRoseGet request is sent. Every member's id must be non-null for the
     * equals call.
     */
    static public void channelGiftEvent(boolean isOk, StructParamInfo info) {
        AirChannel channel = info != null ? dataChannelGet(info.room_id) : null;
        if (channel != null && info != null && info.userList != null) {

            List<AirContact> members = channel.MembersGet();
            if (members != null) {
                for (int x = 0; x < info.userList.length; x++) {
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).getIpocId().equals(info.userList[x].ipocid)) {
                            members.get(i).updateGift(0, info.userList[x].giftId, info.userList[x].giftCount);
                            members.get(i).setGiftIdInChatroom(info.userList[x].giftId);
                            Log.i(ChannelController.class, "eventChatRoomGift[" + i + "] ipocid=" + info.userList[x].ipocid + " giftId=" + info.userList[x].giftId
                                    + " giftCount=" + info.userList[x].giftCount);
                        }
                    }
                }

                if (info.charRoomsFlag == 1 && info.userList.length == 1) {
                    if (null != giftChatRoomListener) {
                        giftChatRoomListener.ChatRoomGift(info.userList[0].ipocid, info.userList[0].userName, info.userList[0].giftId, info.userList[0].giftLevel,
                                info.userList[0].giftCount);
                    } else {
                        AirEngine.serviceChannelGiftRoseGet();
                    }
                }
            }
        }
    }

    static public void channelGiftRankList(String croomid) {
        AirEngine.serviceChannelGiftRankList(croomid);
    }

    /**
     * Builds one titled contact group for each rank list that has a users array. A list whose
     * users array is null is left out entirely. The listener is always called, with an empty list
     * when the tree or its lists are null.
     */
    static public void channelGiftRankListEvent(StructUserTree tree) {
        List<AirContactList> ctree = new ArrayList<AirContactList>();
        if (tree != null && tree.userList != null) {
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
                    ctree.add(list);
                }
            }
        }
        if (channeListener != null)
            channeListener.ChatRoomRank(ctree);
    }

    /**
     * 修改频道内的设置
     *
     * @param Croomid
     * @param allowSpeak
     * @param allowMessage
     * @param allowGame
     */
    static public void channelSettingSet(String Croomid, boolean allowSpeak, boolean allowMessage, boolean allowGame) {
        AirEngine.serviceChannelSettingSet(Croomid, allowSpeak, allowMessage, allowGame);
    }

    /**
     * On success, a cached channel takes the new allow flags, with 0 meaning allowed. The listener
     * always receives the flags read from setting, so setting must be non-null even when isOk is
     * false.
     */
    static public void channelSettingSetEvent(boolean isOk, StructChannelSetting setting) {
        if (isOk) {
            AirChannel channel = dataChannelGet(setting.roomId);
            if (channel != null) {
                channel.setSetAllowSpeak(setting.allowSpeak == 0);
                channel.setSetAllowMessage(setting.allowMessage == 0);
                channel.setSetAllowGame(setting.allowGame == 0);
            }
        }
        if (channeListener != null)
            channeListener.ChatRoomSettingSet(isOk, setting.allowSpeak == 0, setting.allowMessage == 0, setting.allowGame == 0);
    }

    /**
     * 设置默认自动进入频道
     *
     * @param roomId
     */
    static public void channelAutoAttachSet(String roomId) {
        // Only forwards the room id; the result comes back through channelAutoAttachSetEvent.
        AirEngine.serviceUserInfoSetAutoAttachRoom(roomId);
    }

    static public void channelAutoAttachSetEvent(boolean isOk) {
        // Passes the result on only when an attach listener is set.
        if (attachRoomListener != null)
            attachRoomListener.onChannelAttachSet(isOk);
    }

    static public final int UI_OP_CHATROOM_INVITATIONCODE_ERROR = 450;
    static public final int UI_OP_CHATROOM_MEMBER_FULL = 444;
    static public final int UI_OP_CHATROOM_NOT_EXIST = 445;
    static public final int UI_OP_CHATROOM_NO_ENOUGH_INTERGRAL = 446;
    static public final int UI_OP_CHATROOM_NO_ENOUGH_FRIENDS = 447;
    static public final int UI_OP_CHATROOM_ALREADY_IS_VIP = 460;
}
