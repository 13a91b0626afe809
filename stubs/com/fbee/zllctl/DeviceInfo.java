/*
 * Stand-in for the fbee ZigBee gateway library (not served, native), written for this project from
 * the app's calls: one device of the gateway as the gateway reports it, plus the app's own row
 * highlight flag (backgrountState).
 */
package com.fbee.zllctl;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private int uId;
    private short deviceId;
    private String deviceName;
    private byte deviceState;
    private boolean backgrountState;

    public DeviceInfo(int uId, short deviceId, String deviceName, byte deviceState) {
        this.uId = uId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceState = deviceState;
    }

    public int getUId() {
        return uId;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public byte getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(byte deviceState) {
        this.deviceState = deviceState;
    }

    public boolean isBackgrountState() {
        return backgrountState;
    }

    public void setBackgrountState(boolean backgrountState) {
        this.backgrountState = backgrountState;
    }
}
