/*
 * One push item with its sender, recipients and content. The constructor has package access, so
 * only code in this package can create one with new.
 */
package com.valrenia.sdk.engine;

/**
 * 推送实体
 * 
 * 
 */
public class StructPush {

    public String push_id           = "";
    public int type_app             = 0;
    public int sid                  = 0;
    public String sname             = "";
    public String owner_uid         = "";
    public String owner_name        = "";
    public String owner_photoid     = "";
    /**
     * tos is a StructUserMark array and starts null.
     */
    public StructUserMark[] tos             = null;
    public String content_text      = "";
    public String content_res       = "";
    public int presence_type        = 0;
    public int presence_page        = 0;
    
    StructPush() {
        
    }

}
