/*
 * Wraps an array of StructActivityDetail entries; the separate count starts at 0.
 */
package com.valrenia.sdk.engine;

/**
 * 活动列表结构体
 * 
 * 
 */
public class StructActivityList {

    public int     acts_count   = 0;
    public StructActivityDetail[] actList      = null;

    public StructActivityList() {

    }

}
