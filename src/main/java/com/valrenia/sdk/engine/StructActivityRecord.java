/*
 * One exchange record of an activity; type starts at 0, which is none of the three TYPE_ codes.
 */
package com.valrenia.sdk.engine;

/**
 * 活动交流记录
 * 
 * 
 */
public class StructActivityRecord {

    /**
     * Codes 1 to 3 for the type field.
     */
    public static int TYPE_WORDS = 1;      // 纯文字消息
    public static int TYPE_RECORD = 2;     // 录音消息
    public static int TYPE_PICTURE = 3;    // 图片消息
    
    public String  id       = "";
    public String  name     = "";
    public int     type     = 0;
    public String  content  = "";
    public String  resid    = "";
    public String  time     = "";
    
    public StructActivityRecord() {
        
    }

}
