package com.torronix.aomacommunity.framework.tuya.bean;

/**
 * The Tuya home bound to a room (server HomeIdByRoomIdQuery); "" when none is.
 */
public class HomeIDBean {
    private String home_id;

    public String getHome_id() {
        return home_id;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }
}
