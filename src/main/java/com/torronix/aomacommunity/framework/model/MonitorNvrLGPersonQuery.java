/*
 * A top row of the NVR list that holds the NVR's id and name. Through AbstractExpandableItem it
 * keeps the channel rows as its sub items, so expanding it shows them.
 */
package com.torronix.aomacommunity.framework.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torronix.aomacommunity.framework.adapter.MonitorNvrLGAdapter;

/**
 * An NVR in the expandable list (level 0); its channels are the sub items.
 */
public class MonitorNvrLGPersonQuery extends AbstractExpandableItem<MonitorNvrLGChildQuery> implements MultiItemEntity {
    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returning TYPE_LEVEL_0 here, against TYPE_LEVEL_1 in the child, keeps the two kinds of row
     * apart in one list.
     */
    @Override
    public int getItemType() {
        return MonitorNvrLGAdapter.TYPE_LEVEL_0;
    }
}
