/*
 * Mutable holder for the game state of a room: the room id, info text, an imPlayer flag, a list of
 * players, and result fields for the winner, gold egg, gift and progress values. Only roomid,
 * imPlayer, gWin, gGoldEgg and the player list can be read back; the other fields have setters
 * only. getPlayers returns the live list, so callers change the players on that list, as no setter
 * exists for it.
 */
package com.valrenia.sdk.entity;

import java.util.ArrayList;

/**
 * State of the game in a channel room.
 */
public class AirGame {

	private String roomid = "";
	private String info = "";
	private boolean imPlayer = false;
	/**
	 * Created empty together with the object and never replaced, so a reference taken from
	 * getPlayers stays current.
	 */
	private ArrayList<AirGamePlayer> players = new ArrayList<AirGamePlayer>();
	private int which = 0;
	private String gWin = "";
	private int gGoldEgg = 0;
	private int gMyPro = 0;
	private boolean gGoldTop = false;
	private String gWinName = "";
	private int gWinPro = 0;
	private boolean gGift = false;
	private String gGiftName = "";
	private String gGiftInfo = "";

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setImPlayer(boolean imPlayer) {
		this.imPlayer = imPlayer;
	}

	public boolean isImPlayer() {
		return imPlayer;
	}

	public ArrayList<AirGamePlayer> getPlayers() {
		return players;
	}

	public void setWhich(int which) {
		this.which = which;
	}

	public void setgWin(String gWin) {
		this.gWin = gWin;
	}

	public String getgWin() {
		return gWin;
	}

	public void setgGoldEgg(int gGoldEgg) {
		this.gGoldEgg = gGoldEgg;
	}

	public int getgGoldEgg() {
		return gGoldEgg;
	}

	public void setgMyPro(int gMyPro) {
		this.gMyPro = gMyPro;
	}

	public void setgGoldTop(boolean gGoldTop) {
		this.gGoldTop = gGoldTop;
	}

	public void setgWinName(String gWinName) {
		this.gWinName = gWinName;
	}

	public void setgWinPro(int gWinPro) {
		this.gWinPro = gWinPro;
	}

	public void setgGift(boolean gGift) {
		this.gGift = gGift;
	}

	public void setgGiftName(String gGiftName) {
		this.gGiftName = gGiftName;
	}

	public void setgGiftInfo(String gGiftInfo) {
		this.gGiftInfo = gGiftInfo;
	}
}
