/*
 * Serializable summary of a contact: id, display name, phone number, sex, photo id, type and a
 * result code, each with a getter and setter and no checks. String fields default to empty, so
 * getters return non-null values until a setter stores null.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;

public class AirContactTiny implements Serializable {
    /**
     * Result codes stored in code; CODE_OK is the success value.
     */
    public final static int CODE_OK                     = 200;
    public final static int CODE_NOTEXIST               = 404;
    public final static int CODE_OVER                   = 451;
    public final static int CODE_ALREADY_EXIST          = 454;
    public final static int CODE_ALREADY_OUT            = 453;
    public final static int CODE_MEMBER_GROUP_CNT_LIMIT = 468;
    
    private static final long   serialVersionUID     = 1L;
    private String              ipocId              = "";
    private String              displayName         = "";
    private String              iPhoneNumber        = "";
    /**
     * Has no initializer, so a new instance has code 0, which matches none of the constants above.
     */
    private int                 code;
    private int                 sex                 = 0;
    private String              photoId             = "";
    /**
     * Defaults to 2 until setType changes it.
     */
    private int                 type   = 2;

    public String getIpocId() {
        return ipocId;
    }

    public void setIpocId(String ipocId) {
        this.ipocId = ipocId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getiPhoneNumber() {
        return iPhoneNumber;
    }

    public void setiPhoneNumber(String iPhoneNumber) {
        this.iPhoneNumber = iPhoneNumber;
    }
    
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public int getType() {
    	return type;
    }

    public void setType(int type) {
    	this.type = type;
    }
}
