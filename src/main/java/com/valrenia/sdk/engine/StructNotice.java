/*
 * Holds an array of StructParamMessage entries that starts null.
 */
package com.valrenia.sdk.engine;

/**
 * 公告实体
 * 
 * 
 */
public class StructNotice {

  public StructParamMessage[] messages = null;

}
