/*
 * Plain holder of two string fields, both empty by default.
 */
package com.valrenia.sdk.engine;

/**
 * Followed channel.
 */
public class StructFollow {

	public String room_id = "";
	public String tip = "";

}
