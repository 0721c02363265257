package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructNoteThread;
import com.valrenia.sdk.engine.StructNotes;
import com.valrenia.sdk.entity.AirResNote;
import com.valrenia.sdk.entity.AirResNoteSub;
import com.valrenia.sdk.listener.MyNewsListener;

import java.util.ArrayList;
import java.util.List;

public class MyNewsController {
	
	private static MyNewsListener myNewsListener = null;
	
	/**
	 * Page size for each news request.
	 */
	private final static int NEWS_COUNT = 20;

	private static List<AirResNote> news = new ArrayList<AirResNote>();
	/**
	 * Record numbers start at 1; a request beginning at 1 is a full reload that clears the cached
	 * news.
	 */
	private static int newsRecordBegin = 1;
	/**
	 * Set after each page to the first record number plus the entry count; for example, begin 21
	 * with 20 entries gives 41.
	 */
	private static int newsRecordMax = 0;
	private static boolean hasNewsNotify = false;
	

	/**
	 * Set the event interface to receive event callback
	 * @param listener Event interface
	 */
	public static void setMyNewsListener(MyNewsListener listener) {
		myNewsListener = listener;
	}
	
	/**
	 * Status of message push
	 * @return true if the message is pushed, otherwise false
	 */
	public static boolean hasNewNotify() {
		return hasNewsNotify;
	}
	
	/**
	 * Refresh the setting of new news to see
	 */
	public static void setNewNotify() {
		hasNewsNotify = true;
	}

	/**
	 * Is there more news
	 * @return true for more, otherwise false
	 */
	public static boolean hasMore() {
		// True while the last page came back full; for example, begin 21 with 20 entries gives max
		// 41 and true, a short last page of 5 gives max 26 and false.
		if (newsRecordMax - newsRecordBegin >= NEWS_COUNT) {
			return true;
		}
		return false;
	}

	/**
	 * View the news sent from the server
	 * @param toReload
	 */
	public static void MyNewsGet(boolean toReload) {
		// Reloads from record 1 when forced, when nothing is cached, or when a new news notice
		// arrived; otherwise the cached list is returned through engine message EVENT_MMI_MY_NEWS.
		if (toReload || news.size() == 0 || hasNewsNotify){
			newsRecordBegin = 1;
			AirEngine.serviceMyNews(newsRecordBegin, NEWS_COUNT);
			hasNewsNotify = false;
		} else {
			AirEngine.SendMessage(AirEngine.EVENT_MMI_MY_NEWS, 0, news);
		}
	}

	/**
	 * View more news
	 */
	public static void MyNewsGetMore() {
		if (!hasMore()) {
			return ;
		}
		// Asks for the page after the last received one; for example, begin 1 asks from 21.
		AirEngine.serviceMyNews(newsRecordBegin + NEWS_COUNT, NEWS_COUNT);
	}
	
	public static void MyMmiNewsGetEvent(boolean isOk,  List<AirResNote> notes) {
		if (notes != null && myNewsListener != null)
			myNewsListener.MyNewsGetEvent(isOk, notes);
	}

	/**
	 * view news event
	 * @param isOk
	 * @param notes
	 */
	public static void MyNewsGetEvent(boolean isOk, StructNotes notes) {
		if (notes == null)
			return ;
		
		// A failed reply keeps the cache, and the listener still gets the current list.
		if (isOk && notes.notes != null) {
			newsRecordBegin = notes.numBegin;
			newsRecordMax = notes.numBegin + notes.notes.length;
			hasNewsNotify = false;
			
			// Only a page starting at record 1 clears the list; later pages are appended.
			if (notes.numBegin == 1)
				news.clear();
			for (int i = 0; i < notes.notes.length; i++) {
				
				AirResNote note = new AirResNote();
				note.setId(notes.notes[i].id);
				note.setIpocid(notes.notes[i].ipocid);
				note.setDisplayname(notes.notes[i].displayname);
				note.setPhotoId(notes.notes[i].photoId);
				note.setContent(notes.notes[i].content);
				note.setContentPhotoId(notes.notes[i].id_res);
				note.setScore(notes.notes[i].score);
				note.setDate(notes.notes[i].date);
				note.setTip(notes.notes[i].tip);
				note.setState(notes.notes[i].state);
				note.setOwnerIpocid(notes.notes[i].owner_ipocid);
				note.setOwnerDisplayname(notes.notes[i].owner_displayname);
				note.setType(notes.notes[i].type);
				note.setRepCount(notes.notes[i].replyNum);
				
				if (notes.notes[i].threads != null) {
					StructNoteThread[] threads = notes.notes[i].threads;
					// Removes any replies the new note already holds before the thread entries are
					// added.
					note.getNoteReply().clear();
					for (int idx = 0; idx < threads.length; idx++) {
						AirResNoteSub reply = new AirResNoteSub();
						reply.setId(threads[idx].id);
						reply.setIpocid(threads[idx].ipocid);
						reply.setDisplayname(threads[idx].displayname);
						reply.setPhotoId(threads[idx].photoId);
						reply.setContent(threads[idx].content);
						reply.setScore(threads[idx].score);
						reply.setDate(threads[idx].date);
						reply.setTip(threads[idx].tip);
						reply.setState(threads[idx].state);
						note.getNoteReply().add(reply);
					}
				}
				news.add(note);
			}
		}
		if (myNewsListener != null)
			myNewsListener.MyNewsGetEvent(isOk, news);
	}
	
	/**
	 * New news
	 * @param content The information of new news
	 */
	public static void MyNewsNotifyEvent(String content) {
		// The next MyNewsGet will do a full reload because of this flag.
		hasNewsNotify = true;
		if (myNewsListener != null)
			myNewsListener.MyNewsNotifyEvent(content);
	}
}
