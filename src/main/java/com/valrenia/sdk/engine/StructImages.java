/*
 * Array of StructImage entries with one type for the whole set, photo by default.
 */
package com.valrenia.sdk.engine;

/**
 * 图片集合结构
 * 
 * 
 */
public class StructImages {

  
  public int type   = StructImage.STRUCT_IMAGE_TYPE_PHOTO;
  public StructImage[] images = null;
  
  public StructImages() {
    
  }
  
}
