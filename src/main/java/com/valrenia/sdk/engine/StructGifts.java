package com.valrenia.sdk.engine;

/**
 * Gift list with the values of a gift send.
 */
public class StructGifts {

	/**
	 * gifts stays null until set; the other fields start at zero or as empty strings.
	 */
	public StructGift[] gifts = null;
	public int giftId = 0;
	public int mbill = 0;
	public int mcoin = 0;
	public int giftNumCount = 0;
	public String tip = "";
	public String toid = "";
	public String toname = "";

}
