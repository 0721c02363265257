/*
 * One player's coins and progress; name has no initializer, so it starts null.
 */
package com.valrenia.sdk.engine;

/**
 * 游戏玩家结构
 * 
 * 
 */
public class StructGamePlayer {

  public String         name;
  public int            coin    = 0;
  public int            coinEgg = 0;
  public int            pro     = 0;

  /**
   * me is an int flag rather than a boolean.
   */
  public int            me      = 0;
  
}
