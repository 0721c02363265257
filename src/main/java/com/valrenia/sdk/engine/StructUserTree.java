package com.valrenia.sdk.engine;

/**
 * Titled user lists.
 */
public class StructUserTree {

	/**
	 * userList stays null until set, so check it before iterating.
	 */
	public StructUserList[] userList = null;

}
