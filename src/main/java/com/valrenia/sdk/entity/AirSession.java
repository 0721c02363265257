/*
 * Serializable state for one conversation, which is either a dialog or a channel. It holds the
 * call and session state, the media and talk-button states, the message list and unread count, the
 * member and presence lists, and a timer that gates talking. setSessionState keeps sessionState,
 * callDirection and mediaState consistent with each other. isAllowTalk switches on once more than
 * MILLIS_TIME_TAG milliseconds have passed since previousInMillis. Members set through setMember
 * are stored as copies. MemberUpdate and the MemberRemove methods edit that list, and MembersSort
 * orders it by chat state. A separate presence list answers MemberPresenceState.
 */
package com.valrenia.sdk.entity;

import com.valrenia.sdk.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AirSession implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Here CLS_SPECIAL is 1, while AirMessage.CLS_SPECIAL is 2.
	 */
	public static final int CLS_NORMAL = 0;
	public static final int CLS_SPECIAL = 1;

	public static final int TYPE_DIALOG = 0;
	public static final int TYPE_CHANNEL = 1;
	
	public static final int SESSION_STATE_IDLE = 0;
	public static final int SESSION_STATE_CALLING = 1;
	public static final int SESSION_STATE_DIALOG = 2;
	
	public static final int CALL_DIRECTION_NONE = 0;
	public static final int CALL_DIRECTION_INCOMING = 1;
	public static final int CALL_DIRECTION_OUTGOING = 2;
	
	public static final int MEDIA_STATE_IDLE = 0;
	public static final int MEDIA_STATE_LISTEN = 1;
	public static final int MEDIA_STATE_TALK = 2;
	
	public static final int MEDIA_BUTTON_STATE_IDLE = 0;
	public static final int MEDIA_BUTTON_STATE_CONNECTING = 1;
	public static final int MEDIA_BUTTON_STATE_REQUESTING = 2;
	public static final int MEDIA_BUTTON_STATE_RELEASING = 3;
	public static final int MEDIA_BUTTON_STATE_QUEUE = 4;
	public static final int MEDIA_BUTTON_STATE_TALKING = 5;
	
	public static final int INCOMING_MODE_AUTO = 0;
	public static final int INCOMING_MODE_MANUALLY = 1;
	
	public static final int SESSION_RELEASE_REASON_GENERAL = 0;
	public static final int SESSION_RELEASE_REASON_ERROR = 1;
	public static final int SESSION_RELEASE_REASON_NOTREACH = 2;
	public static final int SESSION_RELEASE_REASON_BUSY = 3;
	public static final int SESSION_RELEASE_REASON_FORBIDDEN = 4;
	public static final int SESSION_RELEASE_REASON_REJECTED = 5;
	public static final int SESSION_RELEASE_REASON_NOANSWER = 6;
	public static final int SESSION_RELEASE_REASON_EXPIRE = 7;
	public static final int SESSION_RELEASE_REASON_FREQUENTLY = 8;
	
	/**
	 * This field is static and not final, so one value applies to every session in the process.
	 * Java serialization does not write static fields, so it is not saved with a session.
	 */
	public static int incomingMode = INCOMING_MODE_MANUALLY;
	
	/**
	 * The window, in milliseconds, that isAllowTalk waits past previousInMillis.
	 */
	public static final int MILLIS_TIME_TAG = 5000;

	private int sessionIndex = 0;
    private int sessionState = SESSION_STATE_IDLE;
    private int mediaState = MEDIA_STATE_IDLE;
    private int mediaButtonState = MEDIA_BUTTON_STATE_IDLE;
    private boolean soundState = true;
    private String sessionCode = "";
    private String displayName = "";
    private int type = TYPE_DIALOG;
    private byte[] photo = null;
    /**
     * Unlike the other strings, photoId defaults to null rather than "".
     */
    private String photoId = null;
    private int callDirection = CALL_DIRECTION_NONE;
    private boolean callHandled = true;
    private List<AirMessage> messages = new ArrayList<AirMessage>();
    private int messageUnreadCount = 0;
    private boolean messageMore = false;
    private boolean isQueueing = false;
    private AirContact speaker = null;
    
    private String draught = "";
    /**
     * Left at 0, this makes isAllowTalk return true on its first call, because the current
     * millisecond time is far past 5000.
     */
    private long previousInMillis = 0;
    private boolean isAllowTalk = false;
    
    private boolean sessionMemberGetting = false;
    private List<AirContact> sessionMember = new ArrayList<AirContact>();
    private List<AirContact> sessionMemberPresence = new ArrayList<AirContact>();
    private int specialNumber = 0;
    
	private boolean isVisible = false;
	
	public AirSession()
	{
		
	}
	
	public AirSession(String sessionCode, String displayName, int type, byte[] photo, String photoId, int messageUnReadeCount)
	{
		this.sessionCode = sessionCode;
		this.displayName = displayName;
		this.type = type;
		this.photo = photo;
		this.photoId = photoId;
		this.messageUnreadCount = messageUnReadeCount;
	}

	public void setSessionIndex(int sessionIndex) 
	{
		this.sessionIndex = sessionIndex;
	}
	
	public int getSessionIndex() 
	{
		return this.sessionIndex;
	}


    public String getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setVisible(boolean isVisible)
    {
    	this.isVisible = isVisible;
    }
    
    public boolean isVisible()
    {
    	return this.isVisible;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String id) {
        this.photoId = id;
    }

    /**
     * Scans from the end of the list towards the start but overwrites msg on every match, so the
     * lowest-index match wins. For example, with matching pictures at indices 2 and 7, index 7 is
     * seen first and index 2 last, so the message at index 2 is returned. Returns null when
     * nothing matches.
     */
    public AirMessage getMessageByImageUrl(String url) {
        AirMessage msg = null;
        for (int i = (messages.size() - 1); i >= 0; i--)
        {
        	if (messages.get(i).getType() == AirMessage.TYPE_PICTURE && (messages.get(i).getImageUri() != null && messages.get(i).getImageUri().equals(url)))
        	{
        		msg = messages.get(i);
        	}
        }
        return msg;
    }

    public List<AirMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<AirMessage> messages) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.messages = messages;
    }
    
    public int getMessageUnreadCount() {
        return messageUnreadCount;
    }
    
    public void setMessageUnreadCount(int messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }
    
    public void setMessageMore(boolean messageMore) {
        this.messageMore = messageMore;
    }
    
    public boolean isMessageMore() {
        return messageMore;
    }

    public void setMediaState(int mediaState)
    {
    	this.mediaState = mediaState;
    }

    public int getMediaState()
    {
    	return mediaState;
    }
    
    public void setMediaButtonState(int mediaButtonState)
    {
    	this.mediaButtonState = mediaButtonState;
    }
    
    public int getMediaButtonState()
    {
    	return mediaButtonState;
    }
    
    public int getCallDirection() {
        return callDirection;
    }
    
    public void setCallDirection(int direction) {
        callDirection = direction;
    }

    public void setCallHandled(boolean callHandled) {
        this.callHandled = callHandled;
    }
    
    public boolean isCallHandled() {
        return callHandled;
    }

    /**
     * The one-argument form always resets the call direction to NONE.
     */
    public void setSessionState(int sessionState) {
        setSessionState(sessionState, CALL_DIRECTION_NONE);
    }

    /**
     * On IDLE, mediaState becomes MEDIA_STATE_IDLE and callDirection is forced to NONE whatever
     * was passed. On CALLING, mediaState becomes idle and the passed direction is kept. On DIALOG,
     * mediaState is left as it was. mediaButtonState is never changed here.
     */
    public void setSessionState(int sessionState, int callDirection) {
        this.sessionState = sessionState;
        this.callDirection = callDirection;
        if (this.sessionState == SESSION_STATE_IDLE || this.sessionState == SESSION_STATE_CALLING)
        {
        	mediaState = MEDIA_STATE_IDLE;
        }
        if (this.sessionState == SESSION_STATE_IDLE)
        {
        	this.callDirection = CALL_DIRECTION_NONE;
        }
    }
    
    public int getSessionState() {
        return sessionState;
    }

    public boolean isSoundState() {
        return soundState;
    }
    
    public void setSoundState(boolean soundState) {
        this.soundState = soundState;
    }

    public boolean isQueueing() {
        return isQueueing;
    }

    public void setQueueing(boolean isInqueue) {
        this.isQueueing = isInqueue;
    }
    
    public AirContact getSpeaker()
    {
    	return this.speaker;
    }
    
    public void setSpeaker(AirContact speaker)
    {
    	this.speaker = speaker;
    }

    public String getDraught() {
        return draught;
    }
    
    public void setDraught(String draught) {
        this.draught = draught;
    }
    
    public void setPreviousInMillis(long previousInMillis) {
        this.previousInMillis = previousInMillis;
    }

    /**
     * Once more than 5000 ms have passed, the flag is set to true and stays true until
     * setAllowTalk(false) is called. Otherwise the stored flag is returned. For example, with
     * previousInMillis at 10000, a current time of 14000 gives 4000 and returns the existing flag,
     * while 15001 gives 5001 and returns true. Exactly 5000 is not enough.
     */
    public boolean isAllowTalk()
    {
    	long currentMillis = Utils.getCurrentTimeInMillis();
    	if ((currentMillis - previousInMillis) > MILLIS_TIME_TAG)
    	{
    		isAllowTalk = true;
    	}
    	return isAllowTalk;
    }
    
    public void setAllowTalk(boolean isAllow)
    {
    	this.isAllowTalk = isAllow;
    }
    
    public int getSpecialNumber()
    {
    	return specialNumber;
    }
    
    public void setSpecialNumber(int specialNumber)
    {
    	this.specialNumber = specialNumber;
    }

	private Comparator<AirContact> memberComparator = new sessionMembersComparator();
    /**
     * Copies each member into a new AirContact with AirContact.copy, so later edits to the caller's
     * objects do not reach this list; null just empties it.
     */
    public void setMember(List<AirContact> members)
    {
    	this.sessionMember.clear();
    	if (members != null)
    	{
	    	for (int i = 0; i < members.size(); i++)
	    	{
	    		AirContact ct = new AirContact();
	    		AirContact.copy(ct, members.get(i));
	    		this.sessionMember.add(ct);
	    	}
    	}
    }
    
    public List<AirContact> getMemberAll()
    {
    	return this.sessionMember;
    }
    
    /**
     * Returns the first member whose id equals ipocid, or null if there is none.
     */
    public AirContact MemberFind(String ipocid)
    {
        AirContact contact = null;
    	for (AirContact c : sessionMember)
    	{
    		if (c.getIpocId().equals(ipocid))
    		{
    			contact = c;
    			break;
    		}
    	}
    	return contact;
    }
    
    /**
     * For a known id, only the display name is copied, and only when the incoming name differs
     * from its id, so a name that just repeats the id never overwrites a real one. An unknown
     * member is appended as the caller's own object, not as a copy the way setMember does, so
     * later edits by the caller reach this list.
     */
    public void MemberUpdate(AirContact member)
    {
    	boolean found = false;
    	for (AirContact c : sessionMember)
    	{
        	if (c.getIpocId().equals(member.getIpocId()))
        	{
        		found = true;
        		if (!member.getIpocId().equals(member.getDisplayName()))
        		{
        			c.setDisplayName(member.getDisplayName());
        		}
        		break;
        	}
    	}
    	if (!found)
    	{
    		sessionMember.add(member);
    	}
    }
    
    /**
     * Breaking right after the remove is required: continuing the for-each over an ArrayList that
     * was just changed would throw ConcurrentModificationException. Only the first matching member
     * is removed.
     */
    public void MemberRemove(String ipocid)
    {
    	for (AirContact c : sessionMember)
    	{
    		if (c.getIpocId().equals(ipocid))
    		{
    			sessionMember.remove(c);
    			break;
    		}
    	}
    }
    
    public void MemberRemove(AirContact member)
    {
		// Uses List.remove(Object), which matches through AirContact.equals and removes only the
		// first match.
		sessionMember.remove(member);
    }
    
    /**
     * Marks every member offline; the presence list is not touched.
     */
    public void MemberStateClean()
    {
    	for (AirContact c : sessionMember)
    	{
    		c.setStateInChat(AirContact.IN_CHAT_STATE_OFFLINE);
    	}
    }
    
    public void setSessionMemberGetting(boolean sessionMemberGetting)
    {
    	this.sessionMemberGetting = sessionMemberGetting;
    }
    
    public boolean isSessionMemberGetting()
    {
    	return sessionMemberGetting;
    }

    public List<AirContact> MemberPresenceList() {
        return sessionMemberPresence;
    }
    
    public void MemberPresenceClean() {
    	sessionMemberPresence.clear();
    }

    /**
     * Returns the chat state of the first presence entry whose id matches, or offline if no entry
     * does.
     */
    public int MemberPresenceState(String ipocid)
    {
    	int state = AirContact.IN_CHAT_STATE_OFFLINE;
    	for (int i = 0; i < sessionMemberPresence.size(); i++)
    	{
    		if (sessionMemberPresence.get(i).getIpocId().equals(ipocid))
    		{
    			state = sessionMemberPresence.get(i).getStateInChat();
    			break;
    		}
    	}
    	return state;
    }

    public void MembersSort()
    {
    	// Sorts in ascending chat state. Collections.sort is stable, so members with equal state
    	// keep their relative order.
    	Collections.sort(sessionMember, memberComparator);
    }

    // Orders members by ascending chat state
    public class sessionMembersComparator implements Serializable, Comparator<AirContact>
    {
        private static final long serialVersionUID = 1L;
   
    	/**
    	 * Comparing instead of subtracting keeps the result in -1..1 and free of int overflow. For
    	 * example, states 0 and 2 give -1.
    	 */
    	@Override
    	public int compare(AirContact c1, AirContact c2) 
    	{ 
    		int result = 0; 
            if (c1.getStateInChat() < c2.getStateInChat()) {
                result = -1;
            } else if (c1.getStateInChat() > c2.getStateInChat()) {
                result = 1;
            }
            return result; 
        }
    }
}
