/*
 * One reply on a resource together with its nested threads; state starts at 1 and the other ints
 * start at 0.
 */
package com.valrenia.sdk.engine;

/**
 * 资源回复
 * 
 * 
 */
public class StructNote {

  public String id         = "";
  public String id_res     = "";
  public String id_parent  = "";
  public String ipocid     = "";
  public String displayname      = "";
  public String photoId        = "";
  public String owner_ipocid     = "";
  public String owner_displayname = "";
  public String score      = "";
  public String content    = "";
  public String date       = "";
  public String tip        = "";
  public int    replyNum   = 0;
  public int    state      = 1;
  public int    res_type;
  /**
   * threads has no initializer, so it starts null.
   */
  public StructNoteThread[] threads;
  public int type = 0;
  
}
