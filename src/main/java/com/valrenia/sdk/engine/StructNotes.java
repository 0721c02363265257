/*
 * A page of StructNote replies for one resource; begin, max and count all start at 0.
 */
package com.valrenia.sdk.engine;

/**
 * 资源回复集合
 * 
 * 
 */
public class StructNotes {

  public String res_id;
  public int    res_type;
  public StructNote[] notes = null;
  public int    numBegin   = 0;
  public int    numMax     = 0;
  public int    numCount   = 0;
  
}
