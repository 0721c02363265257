/*
 * One channel chat message, whose msgType starts as the NORMAL code.
 */
package com.valrenia.sdk.engine;

/**
 * 频道消息
 * 
 * 
 */
public class StructChannelMsg {

    /**
     * Type codes 1 to 4 for msgType; a new instance uses 1.
     */
    public static final int UI_CHAT_MESSAGE_TYPE_NORMAL              = 1;
    public static final int UI_CHAT_MESSAGE_TYPE_SYSTEM              = 2;
    public static final int UI_CHAT_MESSAGE_TYPE_ACTION              = 3;
    public static final int UI_CHAT_MESSAGE_TYPE_URL                 = 4;

    public String ipocid = "";
    public String msgData = "";
    public int msgType = UI_CHAT_MESSAGE_TYPE_NORMAL;

    public StructChannelMsg() {

    }
}
