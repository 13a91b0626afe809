/*
 * Describes one gateway scene by a short id and a name; being Serializable, it can travel inside
 * SmartHomeSenceDetailQuery.
 */
package com.torronix.aomacommunity.framework.model;

import java.io.Serializable;

/**
 * 网关情景：编号和名称
 */
public class SenceQuery implements Serializable {
    /**
     * A Java short, so ids above 32767 do not fit.
     */
    private short scenceID;
    private String scenceName;

    public short getScenceID() {
        return scenceID;
    }

    public void setScenceID(short scenceID) {
        this.scenceID = scenceID;
    }

    public String getScenceName() {
        return scenceName;
    }

    public void setScenceName(String scenceName) {
        this.scenceName = scenceName;
    }
}
