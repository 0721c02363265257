package com.valrenia.sdk.engine;

/**
 * One tag.
 */
public class StructTag {

	/**
	 * Starts as an empty string, so it is not null unless assigned.
	 */
	public String tag = "";

}
