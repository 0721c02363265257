/*
 * One nested reply; only the three id fields and type have initializers, so the other strings
 * start null.
 */
package com.valrenia.sdk.engine;

/**
 * 资源回复
 * 
 * 
 */
public class StructNoteThread {

  public String id         = "";
  public String id_res     = "";
  public String id_parent  = "";
  public String ipocid;
  public String displayname;
  public String photoId;
  public String score;
  public String content;
  public String date;
  public String tip;
  public int    state;
  public int    res_type;
  public int type = 0;
  
}
