/*
 * A serializable holder for one photo resource. It stores the photo's id, size and decoded Bitmap,
 * a note count and score, the list of AirResNote entries, the owner, a place value and a download
 * listener. The note list is shared by reference: getNotes hands out the live list, cleanNotes
 * empties it in place, and setNotes clears the old list before replacing it.
 */
package com.valrenia.sdk.entity;

import android.graphics.Bitmap;

import com.valrenia.sdk.listener.PhotoDownLoadListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AirResPhoto implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private String id = "";
    private int size = 0;
    private Bitmap photo = null;
    
    /**
     * noteNum is kept separately from notes.size(); neither setNoteNum nor the list methods update
     * the other.
     */
    private int noteNum = 0;
    private String score = "";
    
    private List<AirResNote> notes = new ArrayList<AirResNote>();
    
    private String ownerIpocid = "";
    private String ownerDisplayname = "";
    
	private int place = 0;
	
	/**
	 * Only stored and returned here; nothing in this class invokes the listener.
	 */
	private PhotoDownLoadListener pDownloadlistener = null;
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	
	public Bitmap getPhoto() {
		return photo;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}
	
	/**
	 * Empties the current list in place, so any reference obtained earlier from getNotes is
	 * emptied too.
	 */
	public void cleanNotes()
	{
		notes.clear();
	}

	/**
	 * Clears the old list first, so an earlier reference returned by getNotes is emptied before
	 * the new list takes its place; the list already held is kept as it is.
	 */
	public void setNotes(List<AirResNote> notes) {
		if (this.notes != notes)
			this.notes.clear();
		this.notes = notes;
	}
	
	public List<AirResNote> getNotes() {
		return notes;
	}
	
	public void setScore(String score) {
		this.score = score;
	}
	
	public String getScore() {
		return score;
	}
	
	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}
	
	public int getNoteNum() {
		return noteNum;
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


	public void setPlace(int place) {
		this.place = place;
	}

	public int getPlace() {
		return place;
	}

	public void setpDownloadlistener(PhotoDownLoadListener pDownloadlistener) {
		this.pDownloadlistener = pDownloadlistener;
	}

	public PhotoDownLoadListener getpDownloadlistener() {
		return pDownloadlistener;
	}
}
