/*
 * Holds an int id and session type together with an AirMessage. All three are set by the
 * constructor and can be replaced through setters.
 */
package com.valrenia.sdk.entity;

public class AirImageInfo {
    private int id = 0;
    private int sessionType = 0;
    private AirMessage iMessage = null;

    public AirImageInfo(int id, int sessionType, AirMessage iMessage) {
        this.id = id;
        this.sessionType = sessionType;
        this.iMessage = iMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AirMessage getiMessage() {
        return iMessage;
    }

    public void setiMessage(AirMessage iMessage) {
        this.iMessage = iMessage;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }
}
