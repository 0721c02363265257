/*
 * State of one game round in a room, with winner, prize and per-player data.
 */
package com.valrenia.sdk.engine;

/**
 * 游戏结构
 * 
 * 
 */
public class StructGame {

  public String         roomid  = "";
  public String         info    = "";
  public int            which   = 0;
  public int            timer   = 0;
  public int            imPlayer = 0;
  public String         gWin    = "";
  public String         gWinName = "";
  public int            gWinPro = 0;
  public int            gMyPro  = 0;
  public int            gGoldEgg = 0;
  public int            gGoldTop = 0;
  public int            gGift   = 0;
  public String         gGiftName = "";
  public String         gGiftInfo = "";

  /**
   * Player entries are StructGamePlayer objects; the array starts null, not empty.
   */
  public StructGamePlayer[] players = null;
}
