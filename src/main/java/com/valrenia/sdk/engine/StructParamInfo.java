/*
 * Bundles several result fields in one object: users, groups, channels, user marks and id lists.
 * Each array starts null and each string starts empty.
 */
package com.valrenia.sdk.engine;

/**
 * 参数信息数据结构
 * 
 * 
 */
public class StructParamInfo {

    // 错误原因
    public String error_message   = "";
    public StructUser[] users         = null;
    public int userMax = 0;
    public StructGroup[] groups      = null;
    public StructChannel[] chatRooms   = null;
    public int charRoomsFlag = 0;

    public StructUserMark[] userList      = null;

    public String list_version = "";

    public String room_id = "";
    
    public StructIpocids[] ipocid_list = null;
    
    public int version = 0;

    /**
     * isSearchFinish is an int flag that defaults to 0.
     */
    public int    isSearchFinish = 0;
    
    public String code = "";
    
    public String name = "";

    public StructParamInfo() {

    }

}
