/*
 * Room permission settings; roomId starts null and the three flags start at 0.
 */
package com.valrenia.sdk.engine;

/**
 * 频道设置
 * 
 * 
 */
public class StructChannelSetting {

	public String roomId;
	public int allowMessage;
	public int allowSpeak;
	public int allowGame;

}
