/*
 * Serializable member entry used in the member arrays of StructActivity and StructActivityDetail;
 * strings start empty and result starts at 0.
 */
package com.valrenia.sdk.engine;

import java.io.Serializable;

/**
 * 活动成员结构体
 * 
 * 
 */
public class StructActivityMember implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";
	public String photoId = "";
	public String name = "";
	public int result = 0;
	public String content = "";
	public String time = "";

	public StructActivityMember() {

	}
}
