/*
 * Bundles a SenceQuery and a list of DeviceInfo into one Serializable value. Java serialization of
 * it succeeds only if DeviceInfo and the chosen List implementation are serializable as well.
 */
package com.torronix.aomacommunity.framework.model;

import com.fbee.zllctl.DeviceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 情景详情界面的参数：情景和已知的设备
 */
public class SmartHomeSenceDetailQuery implements Serializable {
    private SenceQuery senceQuery;
    private List<DeviceInfo> deviceInfoList;

    public SenceQuery getSenceQuery() {
        return senceQuery;
    }

    public void setSenceQuery(SenceQuery senceQuery) {
        this.senceQuery = senceQuery;
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<DeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
}
