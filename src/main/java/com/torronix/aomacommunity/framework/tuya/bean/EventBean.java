package com.torronix.aomacommunity.framework.tuya.bean;

/**
 * Posted on the default EventBus: 8001 reloads the device list, 8002 the scene list (see
 * constant.EventBusConstants).
 */
public class EventBean {
    private int event;

    public EventBean(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
