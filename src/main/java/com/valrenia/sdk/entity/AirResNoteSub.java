/*
 * Serializable reply entry with an id, author fields, content, score, date, tip and a state; only
 * id has a getter, and every string starts empty.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;

/**
 * Reply to a note.
 */
public class AirResNoteSub implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String ipocid = "";
	private String displayname = "";
	private String photoId = "";
	private String content = "";
	private String score = "";
	private String date = "";
	private String tip = "";
	/**
	 * Starts at AirResNote.RES_NOTE_STATE_NORMAL, so a reply stays in that state until setState is
	 * called.
	 */
	private int state = AirResNote.RES_NOTE_STATE_NORMAL;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setIpocid(String ipocid) {
		this.ipocid = ipocid;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setState(int state) {
		this.state = state;
	}
}
