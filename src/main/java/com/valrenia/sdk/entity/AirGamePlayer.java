/*
 * Plain record for one game player: name, isMe flag, pro, coin and coinEgg.
 */
package com.valrenia.sdk.entity;

public class AirGamePlayer {
	public boolean	isMe;
	public String	name;
	public int		pro;
	public int		coin;
	public int		coinEgg;
}
