/*
 * One image or audio resource with its bytes and comment counts.
 */
package com.valrenia.sdk.engine;

/**
 * 图片结构
 * 
 * 
 */
public class StructImage {
  
  /**
   * This can use the constant declared further down because a static final constant is set before
   * any instance is built.
   */
  public int type = STRUCT_IMAGE_TYPE_PHOTO;
  public int id;
  public int size;
  public String fileName;
  public String resId;
  public byte[] buf;
  /**
   * len is kept apart from buf, so it is not tied to buf.length here.
   */
  public int len;
  public int place;
  public String code;
  public String owner_ipocid;
  public String owner_displayname;
  public int    countComment;
  public String countScore;

  public static final int STRUCT_IMAGE_TYPE_PHOTO = 1;
  public static final int STRUCT_IMAGE_TYPE_AUDIO = 2;
  
  public StructImage() {
    
  }

}
