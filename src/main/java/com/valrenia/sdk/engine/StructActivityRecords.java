/*
 * Groups StructActivityRecord entries with a count kept apart from the array, which starts null.
 */
package com.valrenia.sdk.engine;

/**
 * 活动交流记录集合
 * 
 * 
 */
public class StructActivityRecords {

    public int     recs_count   = 0;
    public StructActivityRecord[] recs         = null;
    
    public StructActivityRecords() {
        
    }

}
