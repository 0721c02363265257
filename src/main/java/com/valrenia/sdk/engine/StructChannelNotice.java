/*
 * A channel notice; no field has an initializer, so strings start null and ints start at 0.
 */
package com.valrenia.sdk.engine;

/**
 * 频道公告结构
 * 
 * 
 */
public class StructChannelNotice {

  public int    type;
  public int    version;
  public String ownerIpocId;
  public String ownerDisplayName;
  public String datetime;
  public String content;

}
