package com.valrenia.sdk.engine;

/**
 * A titled list of users.
 */
public class StructUserList {

	public String listTitle = "";
	/**
	 * users stays null until set, so check it before iterating.
	 */
	public StructUser[] users = null;

}
