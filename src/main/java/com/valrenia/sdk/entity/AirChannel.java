/*
 * Models one chat channel with its profile fields, member list, waiting queue, messages and
 * per-channel switches, and it is Serializable. Members are held both in an ordered list and in a
 * map keyed by ipocid. MembersIn, MembersPut, MembersRemove and MembersClean keep the list and map
 * in step, while MembersFind reads only the map. Each MembersIn or MembersPut call recomputes that
 * member's sort seed, and MembersSort then orders the list by seed, highest first. Permission
 * checks read the current user's member type through getMyChannelRoot, and unread counts are read
 * from a session that is looked up through SessionController on first use and then cached.
 */
package com.valrenia.sdk.entity;

import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The channel class, represent a communication group with a set of persons
 */
public class AirChannel implements Serializable {

    private static final long       serialVersionUID    = 1L;
    public static final int         TYPE_PUBLIC         = 1;                            // 公共会话类型-一般房间
    public static final int         TYPE_VIP            = 2;                            // 公共会话类型-早会
    public static final int         TYPE_PRIVATE        = 3;                            // 私信
    public static final int         TYPE_TEMPORARY      = 6;                            // 队伍

    /**
     * Minimum gap in milliseconds between two refreshes granted by isAllowRefresh.
     */
    public static final int         MILLIS_TIME_TAG     = 5000;                         // 刷新时间间隔
    /**
     * Defaults for talkDuration and queueMax below.
     */
    public static final int         PRIVATE_TALK_DURATION_DEFAULT = 90;
    public static final int         PRIVATE_QUEUE_DEFAULT = 5;
    public static final int         PRIVATE_MEMBER_DEFAULT = 30;

    /**
     * Time of the last refresh granted by isAllowRefresh; it starts at 0.
     */
    private long                    previousInMillis    = 0;

    private String                  displayName         = "";                           // Display Name
    private String                  id                  = "";                           // Id in servers
    private byte[]                  photo               = null;                         // image bytes
    private String                  photoId             = "";                           // image id
    private String                  description         = "";                           // description
    private String                  creatorId           = "";                           // creator id
    /**
     * Cache of member.size(), refreshed each time getCount runs.
     */
    private int                     count               = 0;
    private int                     threadUnReadCount   = 0;
    /**
     * Holds the last value read from the session by getMsgUnReadCount.
     */
    private int                     msgUnReadCount      = 0;
    private int                     maxNumber           = 0;                            // Max Number of members
    /**
     * Set only through setMemberCount and independent of the member list size.
     */
    private int                     memberCount         = 0;
    private int                     version             = 0;
    private int                     roomType            = TYPE_PUBLIC;
    /**
     * Index of the member list by ipocid; it must hold the same contacts as member, which the
     * Members methods maintain together.
     */
    private LinkedHashMap<String, AirContact> memberMap = new LinkedHashMap<String, AirContact>();
    private List<AirContact>        member              = new ArrayList<AirContact>();  // Members
    private boolean                 memberLoaded        = false;
    /**
     * Recounted by MembersOnlineCount, zeroed by MembersCleanState, or overwritten by
     * setOnlineNumber.
     */
    private int                     memberOnlineNum     = 0;
    private ArrayList<AirContact>   usersQueues         = new ArrayList<AirContact>();  // Queue User
    /**
     * setThreadList replaces this reference, so getThreadList returns whichever list was stored
     * last.
     */
    private ArrayList<AirNotice>    threadList          = new ArrayList<AirNotice>();
    /**
     * getMessages returns this list itself, not a copy, and findMessageByCode searches it.
     */
    private List<AirMessage>        messages            = new ArrayList<AirMessage>();

    /**
     * Starts at 90 and 5, the PRIVATE defaults.
     */
    private int                     talkDuration        = PRIVATE_TALK_DURATION_DEFAULT;
    private int                     queueMax            = PRIVATE_QUEUE_DEFAULT;


    private boolean                 isFocused           = false;

    // 频道相关的设置开关
    private boolean                 setHungVoice        = false;
    private boolean                 setHungMessage      = false;
    private boolean                 setHungPicture      = false;
    private boolean                 setAllowSpeak       = false;
    private boolean                 setAllowMessage     = false;
    /**
     * setAllowGame is the only channel switch that starts true.
     */
    private boolean                 setAllowGame        = true;
    
    /**
     * Session matching this channel's id, looked up on the first unread-count access and reused
     * afterwards.
     */
    private AirSession              session             = null;

    private Comparator<AirContact>  memberComparator    = new MembersComparator();

    /**
     * Orders contacts by chatSortSeed, descending, so a seed of 6000 sorts before 4007. Equal
     * seeds compare as 0, and because Collections.sort is stable, such members keep their relative
     * order.
     */
    public class MembersComparator implements Serializable, Comparator<AirContact> {
        private static final long   serialVersionUID = 1L;

        @Override
        public int compare(AirContact c1, AirContact c2) {
            int result = 0;

            if (c1.chatSortSeed > c2.chatSortSeed) {
                result = -1;
            } else if (c1.chatSortSeed < c2.chatSortSeed) {
                result = 1;
            }

            return result;
        }
    }

    /**
     * Answers whether the current user has rights at a level. Level 0 needs creator or manager.
     * Level 1 needs creator or manager with a member-type value lower than the selected contact's.
     * Level 2 needs creator. A user whose own type is CONTACT_TYPE_SERVICE passes at all three
     * levels, and any other level returns false.
     */
    public boolean isRoot(int level, AirContact selectedContact) {
        int cusertype;
        boolean isRoot = false;
        boolean isServiceRoot = false;
        // A null user info leaves the service override off.
        if (AccountController.getUserInfo() != null) {
            isServiceRoot = AccountController.getUserInfo().getType() == AirContact.CONTACT_TYPE_SERVICE;
        }
        switch (level) {
            case 0: // creator or admin
                if (getMyChannelRoot() == AirContact.CURSETYPE_CREATEER 
                        || getMyChannelRoot() == AirContact.CURSETYPE_MANAGER
                        || isServiceRoot) {
                    isRoot = true;
                } else {
                    isRoot = false;
                }
                break;
            case 1: // user admin
                // With no selected contact, the comparison uses CURSETYPE_USER as the target's
                // type.
                cusertype = AirContact.CURSETYPE_USER;
                
                if (selectedContact != null) {
                    cusertype = selectedContact.getCusertype();
                }
                if (((getMyChannelRoot() == AirContact.CURSETYPE_CREATEER
                      || getMyChannelRoot() == AirContact.CURSETYPE_MANAGER)
                      && getMyChannelRoot() < cusertype)
                      || isServiceRoot) {
                    isRoot = true;
                } else {
                    isRoot = false;
                }
                break;
            case 2: // creator
                if (getMyChannelRoot() == AirContact.CURSETYPE_CREATEER
                        || isServiceRoot) {
                    isRoot = true;
                } else {
                    isRoot = false;
                }
                break;
        }

        return isRoot;
    }

    public ArrayList<AirNotice> getThreadList() {
        return threadList;
    }

    public void setThreadList(ArrayList<AirNotice> threadList) {
        this.threadList = threadList;
    }

    public ArrayList<AirContact> getUsersQueues() {
        return usersQueues;
    }

    /**
     * Replaces the queue contents in place rather than the reference, so lists already returned by
     * getUsersQueues see the change. A null argument just empties the queue.
     */
    public void userQueuesSet(ArrayList<AirContact> queues) {
        if (usersQueues != null) {
            usersQueues.clear();
            if (queues != null) {
                usersQueues.addAll(queues);
            }
        }
    }

    public void usersQueuesAdd(AirContact contact) {
        if (usersQueues != null) {
            usersQueues.add(contact);
        }
    }

    public void usersQueueClean() {
        if (usersQueues != null && usersQueues.size() > 0) {
            usersQueues.clear();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show here.
     */
    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    /**
     * Returns member.size() and also stores it in count.
     */
    public int getCount() {
        if (member != null) {
            count = member.size();
        }
        return count;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the live list; adding to it directly bypasses memberMap, so MembersFind would not
     * see such entries.
     */
    public List<AirContact> MembersGet() {
        return member;
    }

    /**
     * Seed order: self 6000, then in-chat types 1, 2, 8, 3, 4 from 5000 down to 1000, then
     * out-of-chat types from -1000 down to -5000; any other state or type starts from 0. For
     * example, an in-chat type 2 at level 7 gets 4007.
     */
    public void MemberSortSeedUpdate(AirContact c) {
        if (c != null) {
            // The current user is matched by id first, so they get the top base whatever their
            // in-chat state or member type.
            if (AccountController.getUserIpocId() != null
                    && AccountController.getUserIpocId().equals(c.getIpocId())) {
                c.chatSortSeed = AirContact.CHAT_SORT_SEED_ME;
            } else {
                c.chatSortSeed = 0;
                switch (c.getStateInChat()) {
                    case AirContact.IN_CHAT_STATE_ONLINE:
                        switch (c.getCusertype()) {
                            case AirContact.CURSETYPE_CREATEER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_ONLINE_CREATER;
                                break;
                            case AirContact.CURSETYPE_MANAGER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_ONLINE_MANAGER;
                                break;
                            case AirContact.CURSETYPE_CONTROLLER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_ONLINE_CONTROLLER;
                                break;
                            case AirContact.CURSETYPE_USER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_ONLINE_USER;
                                break;
                            case AirContact.CURSETYPE_NONE:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_ONLINE_NONE;
                                break;
                        }
                        break;
                    case AirContact.IN_CHAT_STATE_OFFLINE:
                        switch (c.getCusertype()) {
                            case AirContact.CURSETYPE_CREATEER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_OFFLINE_CREATER;
                                break;
                            case AirContact.CURSETYPE_MANAGER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_OFFLINE_MANAGER;
                                break;
                            case AirContact.CURSETYPE_CONTROLLER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_OFFLINE_CONTROLLER;
                                break;
                            case AirContact.CURSETYPE_USER:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_OFFLINE_USER;
                                break;
                            case AirContact.CURSETYPE_NONE:
                                c.chatSortSeed = AirContact.CHAT_SORT_SEED_OFFLINE_NONE;
                                break;
                        }
                        break;
                }
            }
            // The level is added to the seed set above, so repeated calls give the same seed.
            c.chatSortSeed += c.getLevelInChatroom();
        }
    }

    /**
     * Sorts the list in place using the seeds as they currently stand; memberMap is unaffected,
     * and MembersIn and MembersPut never re-sort on their own.
     */
    public void MembersSort() {
        Collections.sort(member, memberComparator);
    }

    /**
     * Looks up only the map; returns null when the id is unknown.
     */
    public AirContact MembersFind(String ipocid) {
        return memberMap.get(ipocid);
    }

    /**
     * Adds the contact if it is new, otherwise reuses the stored one and marks it in chat (state
     * 1). The online count is recounted from the members not out of chat (state 3).
     */
    public AirContact MembersIn(AirContact contact) {
        // A null contact fails here with a NullPointerException.
        AirContact c = MembersFind(contact.getIpocId());
        if (c == null) {
            // The passed object is stored only when it is new; otherwise the existing instance is
            // updated and returned, and the argument's fields are not copied, so callers must use
            // the return value.
            c = contact;
            member.add(c);
            memberMap.put(c.getIpocId(), c);
        }
        // The state is set even for an existing member, so a rejoin turns an offline member back
        // online before the recount.
        c.setStateInChat(AirContact.IN_CHAT_STATE_ONLINE);

        MembersOnlineCount();

        // The seed is recomputed after the state change so the member gets an in-chat seed; the
        // list is not re-sorted until MembersSort runs.
        MemberSortSeedUpdate(c);
        return c;
    }

    /**
     * Unknown ids do nothing. A member whose type is CURSETYPE_NONE is removed entirely, while
     * members with any other type stay listed but are marked out of chat.
     */
    public void MembersOut(String ipocid) {
        AirContact c = MembersFind(ipocid);
        if (c != null) {
            if (c.getCusertype() == AirContact.CURSETYPE_NONE) {
                MembersRemove(c.getIpocId());
            } else {
                c.setStateInChat(AirContact.IN_CHAT_STATE_OFFLINE);
            }

            MembersOnlineCount();
        }
    }

    /**
     * The online count is the number of members not out of chat (state 3).
     */
    private void MembersOnlineCount() {
        memberOnlineNum = 0;
        // For example, with three members and one of them out of chat, the count becomes 2;
        // members in any state other than offline count as online.
        for (AirContact m : member) {
            if (m.getStateInChat() != AirContact.IN_CHAT_STATE_OFFLINE)
                memberOnlineNum++;
        }
    }

    /**
     * Like MembersIn, but the in-chat state and memberOnlineNum are left unchanged; it only stores
     * the contact if it is new and refreshes its seed.
     */
    public AirContact MembersPut(AirContact contact) {
        AirContact c = MembersFind(contact.getIpocId());
        if (c == null) {
            c = contact;
            member.add(c);
            memberMap.put(c.getIpocId(), c);
        }
        MemberSortSeedUpdate(c);
        return c;
    }

    /**
     * Scans the list linearly and removes the first match, then the map entry; if the id is not in
     * the list, the map is left as it is.
     */
    public void MembersRemove(String ipocid) {
        for (int i = 0; i < member.size(); i++) {
            AirContact c = member.get(i);
            if (c.getIpocId().equals(ipocid)) {
                member.remove(i);
                memberMap.remove(ipocid);
                break;
            }
        }
    }

    /**
     * Empties both collections but leaves memberOnlineNum unchanged.
     */
    public void MembersClean() {
        member.clear();
        memberMap.clear();
    }

    /**
     * Marks every member out of chat and zeroes the online count directly, without changing sort
     * seeds or removing anyone.
     */
    public void MembersCleanState() {
        for (int i = 0; i < member.size(); i++) {
            AirContact c = member.get(i);
            c.setStateInChat(AirContact.IN_CHAT_STATE_OFFLINE);
        }
        memberOnlineNum = 0;
    }

    public void setMemberLoaded(boolean memberLoaded) {
        this.memberLoaded = memberLoaded;
    }

    public boolean isMemberLoaded() {
        return memberLoaded;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the current user's member type in this channel, or CURSETYPE_NONE when the user is
     * not a member. Any exception, such as one from null user info, is swallowed and also gives
     * CURSETYPE_NONE.
     */
    public int getMyChannelRoot() {
        int ret = AirContact.CURSETYPE_NONE;
        try {
            AirContact my_self = MembersFind(AccountController.getUserInfo().getIpocId());
            if (my_self != null) {
                ret = my_self.getCusertype();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns the last counted or set value; nothing is recounted here.
     */
    public int getOnlineNumber() {
        return memberOnlineNum;
    }

    public void setOnlineNumber(int onlineNumber) {
        this.memberOnlineNum = onlineNumber;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public int getThreadUnReadCount() {
        return threadUnReadCount;
    }

    public void setThreadUnReadCount(int threadUnReadCount) {
        this.threadUnReadCount = threadUnReadCount;
    }

    public int getTalkDuration() {
        return talkDuration;
    }

    public void setTalkDuration(int talkDuration) {
        this.talkDuration = talkDuration;
    }

    public int getQueueMax() {
        return queueMax;
    }

    public void setQueueMax(int queueMax) {
        this.queueMax = queueMax;
    }

    /**
     * Lets callers move the refresh clock; for example, 0 makes the next isAllowRefresh pass once
     * the current time exceeds 5000.
     */
    public void setPreviousInMillis(long previousInMillis) {
        this.previousInMillis = previousInMillis;
    }

    /**
     * Grants a refresh only when more than MILLIS_TIME_TAG ms have passed since the last grant,
     * and stores the time only on a grant. For example, with the last grant at 10000, a call at
     * 14000 returns false, while one at 15001 returns true and stores the current time.
     */
    public boolean isAllowRefresh() {
        boolean isAllowRefresh = false;
        if ((Utils.getCurrentTimeInMillis() - this.previousInMillis) > MILLIS_TIME_TAG) {
            isAllowRefresh = true;
            this.previousInMillis = Utils.getCurrentTimeInMillis();
        }
        return isAllowRefresh;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setSetHungVoice(boolean setHungVoice) {
        this.setHungVoice = setHungVoice;
    }

    public boolean isSetHungVoice() {
        return setHungVoice;
    }

    public void setSetHungMessage(boolean setHungMessage) {
        this.setHungMessage = setHungMessage;
    }

    public boolean isSetHungMessage() {
        return setHungMessage;
    }

    public void setSetHungPicture(boolean setHungPicture) {
        this.setHungPicture = setHungPicture;
    }

    public boolean isSetHungPicture() {
        return setHungPicture;
    }

    public void setSetAllowSpeak(boolean setAllowSpeak) {
        this.setAllowSpeak = setAllowSpeak;
    }

    public boolean isSetAllowSpeak() {
        return setAllowSpeak;
    }

    public void setSetAllowMessage(boolean setAllowMessage) {
        this.setAllowMessage = setAllowMessage;
    }

    public boolean isSetAllowMessage() {
        return setAllowMessage;
    }

    public void setSetAllowGame(boolean setAllowGame) {
        this.setAllowGame = setAllowGame;
    }

    public boolean isSetAllowGame() {
        return setAllowGame;
    }
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<AirMessage> getMessages() {
        return messages;
    }

    /**
     * Requires a session matching id; it is cached on first use, so a later setId does not change
     * which session is read.
     */
    public int getMsgUnReadCount() {
        if (session == null) {
            session = SessionController.SessionMatchChannel(id);
        }
        msgUnReadCount = session.getMessageUnreadCount();
        return msgUnReadCount;
    }
    
    /**
     * Zeroes both the local copy and the session's count, using the same cached session lookup.
     */
    public void msgUnReadCountClean() {
        msgUnReadCount = 0;
        if (session == null) {
            session = SessionController.SessionMatchChannel(id);
        }
        session.setMessageUnreadCount(0);
    }
    
    /**
     * Compares each AirMessage's code with the given code; returns null when none matches.
     */
    public AirMessage findMessageByCode(String messageCode) {
        AirMessage msg = null;
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                // Returns the first match. equals is called on each stored message's code, so
                // those codes must be non-null; a null messageCode matches nothing.
                if (messages.get(i).getMessageCode().equals(messageCode)) {
                    msg = messages.get(i);
                    break;
                }
            }
        }
        return msg;
    }
}
