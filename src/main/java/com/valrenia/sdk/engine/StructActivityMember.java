package com.valrenia.sdk.engine;

/**
 * 活动成员结构体
 * 
 * 
 */
public class StructActivityMember {

	/**
	 * Holds one member's response to an activity together with its content and time.
	 */
	public String id = "";
	public String photoId = "";
	public String name = "";
	public int result = 0;
	public String content = "";
	public String time = "";

	public StructActivityMember() {

	}
}
