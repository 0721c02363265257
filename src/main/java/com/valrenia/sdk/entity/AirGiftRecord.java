/*
 * Serializable record of a gift: id, count, display name, photo, from and to ids, date, content
 * and a flag. Only giftCount has a getter; the other fields can only be set. Each field starts as
 * 0 or an empty string.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;

/**
 * Record of a gift sent or received.
 */
public class AirGiftRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private int giftId = 0;
	private int giftCount = 0;
	private String display = "";
	private String photoId = "";
	private String ipocidFrom = "";
	private String ipocidTo = "";
	private String date = "";
	private String content = "";
	private int flag = 0;

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setIpocidFrom(String ipocidFrom) {
		this.ipocidFrom = ipocidFrom;
	}

	public void setIpocidTo(String ipocidTo) {
		this.ipocidTo = ipocidTo;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
