/*
 * Fields of an activity passed to serviceActivityNew and serviceActivityUpdate. Strings start
 * empty and both member arrays start null.
 */
package com.valrenia.sdk.engine;

/**
 * 活动结构体
 * 
 * 
 */
public class StructActivity {

    public String  ipocid       = "";
    public String  password     = "";
    public int     flag         = 0;
    public String  actid        = "";
    public String  name         = "";
    public String  desc         = "";
    public int     mode         = 0;
    public String  start_time   = "";
    public String  end_time     = "";
    public int     repeat       = 0;
    public String  repeat_end   = "";
    public String  pin          = "";
    /**
     * groupsCount and contactsCount are kept apart from the groups and contacts arrays and are not
     * tied to their lengths here, so set the count whenever you fill an array.
     */
    public int     groupsCount  = 0;
    public StructActivityMember[] groups       = null;
    public int     contactsCount = 0;
    public StructActivityMember[] contacts      = null;

    public StructActivity() {

    }

}
