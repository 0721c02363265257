/*
 * Serializable notice with a description, a date-time string, an id, a display name and an int
 * type, each with a getter and a setter. The strings start empty and type starts at 0, so a notice
 * read before any setter is called gives empty values rather than null.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;

/**
 * System or channel notice.
 */
public class AirNotice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String description = "";
	private String dateTime = "";
	private String ipocid = "";
	private String displayName = "";
	private int type = 0;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setIpocid(String ipocid) {
		this.ipocid = ipocid;
	}

	public String getIpocid() {
		return ipocid;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
