/*
 * A serializable note attached to a resource, typed as photo, signature, record, express or info.
 * It holds the note's author and the resource owner, a score, text and photo content, a reply list
 * and a normal-or-deleted state. Two methods write straight into Android views. getScore(TextView,
 * int) fills a score label. matchNoteDel shows or hides a delete control for the owner and colours
 * the text according to the state.
 */
package com.valrenia.sdk.entity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valrenia.sdk.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AirResNote implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Type codes. getScore(TextView, int) compares its type argument, not the stored type field,
	 * against RES_NOTE_TYPE_EXPRESS.
	 */
	public static final int RES_NOTE_TYPE_PHOTO = 0; 
	public static final int RES_NOTE_TYPE_SIGNATURE = 1; 
	public static final int RES_NOTE_TYPE_RECORD = 2; 
	public static final int RES_NOTE_TYPE_EXPRESS = 3; 
	public static final int RES_NOTE_TYPE_INFO = 4; 

	/**
	 * States start at 1. A state of 0 matches neither branch in matchNoteDel, which then leaves
	 * the text colour unchanged.
	 */
	public static final int RES_NOTE_STATE_NORMAL = 1;
	public static final int RES_NOTE_STATE_DELETED = 2;

	private String id = "";
	
	private String ownerIpocid = "";
	private String ownerDisplayname = "";
	
	private String ipocid = "";
	private String displayname = "";

	private String photoId = "";
	
	private String score = "";
	
	private String content = "";
	private String contentPhotoId = "";
    private String date = "";
    private String tip = "";
    private int repCount = 0;
    
    private int type = 0;
    private int state = RES_NOTE_STATE_NORMAL;

    /**
     * Starts as an empty list that can be changed. setNoteReply clears this list before swapping
     * in another one.
     */
    private List<AirResNoteSub> noteReply = new ArrayList<AirResNoteSub>();
    
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setIpocid(String ipocid) {
		this.ipocid = ipocid;
	}

	public String getIpocid() {
		return ipocid;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	
	public String getPhotoId() {
		return photoId;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}
	
	/**
	 * Despite its name, this method mainly updates the view, and it returns the stored score
	 * unchanged. If Utils.isEmpty reports the score as non-empty, the view is shown with the score
	 * plus a fixed suffix. Otherwise the view shows "0" plus that suffix, and it is hidden only
	 * when the type argument is RES_NOTE_TYPE_EXPRESS.
	 */
	public String getScore(TextView v, int type){
		
		if (!Utils.isEmpty(score))
		{
			v.setVisibility(View.VISIBLE);
			v.setText(score + "分");
		}
		else
		{
			v.setText("0分");
			v.setVisibility(type == RES_NOTE_TYPE_EXPRESS ? View.GONE : View.VISIBLE);
		}
		return score;
		
	}
	
	
	public void setContent(String content) {
		// A null content is stored as "", so getContent never returns null. The other setters
		// store null as given.
		this.content = content == null ? "" : content;
	}

	public String getContent() {
		return content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTip() {
		return tip;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/**
	 * Clears the old list before replacing the reference, so anyone still holding the previous
	 * list sees it emptied; the list already held is kept as it is.
	 */
	public void setNoteReply(List<AirResNoteSub> noteReply) {
		if (this.noteReply != noteReply)
			this.noteReply.clear();
		this.noteReply = noteReply;
	}

	public List<AirResNoteSub> getNoteReply() {
		return noteReply;
	}

	public void setContentPhotoId(String contentPhotoId) {
		this.contentPhotoId = contentPhotoId;
	}

	public String getContentPhotoId() {
		return contentPhotoId;
	}

	public void setOwnerIpocid(String ownerIpocid) {
		this.ownerIpocid = ownerIpocid;
	}

	public String getOwnerIpocid() {
		return ownerIpocid;
	}

	public void setOwnerDisplayname(String ownerDisplayname) {
		this.ownerDisplayname = ownerDisplayname;
	}

	public String getOwnerDisplayname() {
		return ownerDisplayname;
	}
	
	/**
	 * v is the delete control. Tagging it with Id lets a click handler read which note it belongs
	 * to. The state check runs after the owner check, so a deleted note hides v even for its
	 * owner.
	 */
	public void matchNoteDel(View v, String Id, boolean isOwner, TextView blog) {
		
		if( isOwner ){
			v.setVisibility(View.VISIBLE);
			v.setTag(Id);
		}
		else{	
			v.setVisibility(View.GONE);
		}
		
		if( state == RES_NOTE_STATE_NORMAL )
		{
			blog.setTextColor(Color.WHITE);
		}
		else if( state == RES_NOTE_STATE_DELETED )
		{
			// Deleted notes get a fixed ARGB text colour. Hiding v here overrides the visibility
			// set by the owner branch above.
			blog.setTextColor(0xffe43f05);
			v.setVisibility(View.GONE);
		
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setRepCount(int repCount) {
		this.repCount = repCount;
	}

	public int getRepCount() {
		return repCount;
	}

}
