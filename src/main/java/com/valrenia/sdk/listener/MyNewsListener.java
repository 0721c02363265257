package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirResNote;
import java.util.List;

/**
 * My news list and new news.
 */
public interface MyNewsListener {

	/**
	 * The list comes with a success flag; a notify carries only its content.
	 */
	void MyNewsGetEvent(boolean isOk, List<AirResNote> notes);
	void MyNewsNotifyEvent(String content);
}
