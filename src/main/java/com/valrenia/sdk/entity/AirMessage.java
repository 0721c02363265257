/*
 * A serializable record for one chat message. It holds the session it belongs to (both as a code
 * string and as an AirSession object), the sender's identity, time and date strings, and a content
 * type with its text body or image data. It also carries a progress state and fields for
 * voice-record playback. The no-argument constructor creates a code from the current time, while
 * the full constructor takes every core field from the caller. The record timer is counted down by
 * minusRecordTimer, and getRecordTimer reports it clamped at zero.
 */
package com.valrenia.sdk.entity;

import com.valrenia.sdk.util.Utils;

import java.io.Serializable;

public class AirMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for cls. AirSession has its own CLS constants with different numbers (its CLS_SPECIAL
	 * is 1, here it is 2), so the two sets cannot be swapped for each other.
	 */
	public static final int CLS_NORMAL = 0;
	public static final int CLS_CHANNEL = 1;
	public static final int CLS_SPECIAL = 2;

    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_ACTION = 3;
    public static final int TYPE_PICTURE = 4;
    public static final int TYPE_RECORD = 5;
    public static final int TYPE_RELATION = 6;
    public static final int TYPE_GIFT_EXPRESS = 7;
    
	public static final int RECORD_TYPE_NORMAL = 0;
	public static final int RECORD_TYPE_PTT = 1;
	
	/**
	 * The state codes are not contiguous: 5 is followed by 10. Compare against the named constants
	 * rather than assuming a numeric sequence.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_RES_DOING = 1;
	public static final int STATE_RES_FAIL = 2;
	public static final int STATE_SENDING = 3;
	public static final int STATE_RESULT_OK = 4;
	public static final int STATE_RESULT_FAIL = 5;
	public static final int STATE_DOWNLOADING = 10;
	public static final int STATE_GENERATING = 11;
	public static final int STATE_NEW = 12;

    private int cls = CLS_NORMAL;
    private String messageCode = "";
    private String sessionCode = "";
    /**
     * sessionCode and session are stored independently, and neither setter updates the other, so
     * callers must keep them in step themselves.
     */
    private AirSession session = null;

    private String ipocidFrom = "";
    private String inameFrom = "";
    private String iphotoIdFrom = "";

    private String time = "";
    private String date = "";
    private int repeat = 0;
    private int type = TYPE_TEXT;
    private String body = "";
    private String imageUri = "";
    /**
     * image stores whatever array reference it is given. imageLength is set separately, and
     * setImage does not update it.
     */
    private byte[] image = null;
    private int imageLength = 0;
    private int state = STATE_NONE;

    private boolean isRecordPlaying = false;
    private int recordTimer = 0;
    /**
     * Holds one of the RECORD_TYPE_ constants; it defaults to RECORD_TYPE_NORMAL.
     */
    private int recordType = RECORD_TYPE_NORMAL;

    private int ipocidType = 0;

    /**
     * The code comes from the current time in milliseconds, so two messages created within the
     * same millisecond get the same code.
     */
    public AirMessage()
    {
    	messageCode = generateMessageCode();
    }
    
    /**
     * No code is generated here; messageCode is exactly what the caller passes. cls, repeat,
     * image, state and the record fields keep their defaults.
     */
    public AirMessage(String messageCode, String sessionCode, AirSession session, int type, String ipocFrom, String iname, String photoId, String body, String time, String date)
    {
    	this.messageCode = messageCode;
        this.sessionCode = sessionCode;
        this.session = session;
        this.ipocidFrom = ipocFrom;
        this.inameFrom = iname;
        this.iphotoIdFrom = photoId;
        this.type = type;
        this.body = body;
        this.time = time;
        this.date = date;
    }
    
    public void setCls(int cls)
    {
    	this.cls = cls;
    }
    
    public int getCls()
    {
    	return this.cls;
    }
    
    /**
     * The code is the decimal text of the current millisecond time; for example, a time of 1234567
     * ms gives "1234567".
     */
    public static String generateMessageCode()
    {
    	return String.valueOf(Utils.getCurrentTimeInMillis());
    }

    public String getSessionCode() {
        return sessionCode;
    }
    
    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }
    
    public String getMessageCode() {
        return messageCode;
    }
    
    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }
    
    public String getIpocidFrom() {
        return ipocidFrom;
    }
    
    public void setIpocidFrom(String ipocidFrom) {
        this.ipocidFrom = ipocidFrom;
    }
    
    public String getTime() {
        return time;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setRecordType(int recordType)
    {
    	this.recordType = recordType;
    }
    
    public int getRecordType()
    {
    	return recordType;
    }
    
    public String getBody() {
        return body;
    }
    
    public void setBody(String mBody) {
        this.body = mBody;
    }
    
    public String getImageUri() {
        return imageUri;
    }
    
    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
    
    public void setImageLength(int imageLength) {
        this.imageLength = imageLength;
    }
    
    public int getImageLength() {
        return imageLength;
    }
    
    public byte[] getImage() {
        return image;
    }
    
    public void setImage(byte image[]) {
        this.image = image;
    }
    
    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public void setInameFrom(String inameFrom) {
        this.inameFrom = inameFrom;
    }
    
    public String getInameFrom() {
        return inameFrom;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public String getDate() {
        return date;
    }
    
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
    
    public int getRepeat() {
        return repeat;
    }

    public void setRecordPlaying(boolean isRecordPlaying) {
        this.isRecordPlaying = isRecordPlaying;
    }

    public boolean isRecordPlaying() {
        return isRecordPlaying;
    }
    
    /**
     * There is no lower bound, so repeated calls can drive the field negative. getRecordTimer
     * hides that from readers.
     */
    public void minusRecordTimer()
    {
    	recordTimer--;
    }

    public void setRecordTimer(int recordTimer) {
        this.recordTimer = recordTimer;
    }

    /**
     * Negative values read as zero. For example, a timer of 1 followed by two minusRecordTimer
     * calls stores -1, and this method returns 0.
     */
    public int getRecordTimer()
    {
    	if (recordTimer >= 0)
    		return recordTimer;
    	else
    		return 0;
    }

    public int getIpocidType() {
        return ipocidType;
    }

    public void setIpocidType(int ipocidType) {
        this.ipocidType = ipocidType;
    }

    /**
     * Only the object reference changes; sessionCode keeps its old value.
     */
    public void setSession(AirSession session) {
        this.session = session;
    }

    public AirSession getSession() {
        return session;
    }

    public void setIphotoIdFrom(String iphotoIdFrom) {
        this.iphotoIdFrom = iphotoIdFrom;
    }

    public String getIphotoIdFrom() {
        return iphotoIdFrom;
    }

}
