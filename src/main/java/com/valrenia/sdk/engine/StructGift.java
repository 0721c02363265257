/*
 * One gift record with its sender, receiver, counts and amounts. The category field starts at 0,
 * which equals CATEGORY_RECV.
 */
package com.valrenia.sdk.engine;

/**
 * 礼物结构
 * 
 * 
 */
public class StructGift {
  
  public int    giftId          = 0;
  public int    giftCount       = 0;
  public int    flag            = 0;
  public int    category        = 0;
  public String ipocidFrom      = "";
  public String ipocidTo        = "";
  public String display         = "";
  public String photoId         = "";
  public String date            = "";
  public String content         = "";
  public int    mbill           = 0;
  public int    mcoin           = 0;

  /**
   * Category codes 0 to 3 for the category field.
   */
  public static final int CATEGORY_RECV     = 0;
  public static final int CATEGORY_SENT     = 1;
  public static final int CATEGORY_STORE    = 2;
  public static final int CATEGORY_RECV_TOP = 3;

}
