/*
 * A child row of the NVR list that carries the device id and channel number a player needs, plus
 * an online flag the caller sets. It always reports MonitorNvrLGAdapter.TYPE_LEVEL_1 as its item
 * type.
 */
package com.torronix.aomacommunity.framework.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torronix.aomacommunity.framework.adapter.MonitorNvrLGAdapter;

/**
 * A channel of an NVR in the expandable list (level 1), with its device's id.
 */
public class MonitorNvrLGChildQuery implements MultiItemEntity {
    public String deviceId;
    public int channelId;
    private boolean channelOnline;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isChannelOnline() {
        return channelOnline;
    }

    public void setChannelOnline(boolean channelOnline) {
        this.channelOnline = channelOnline;
    }

    @Override
    public int getItemType() {
        return MonitorNvrLGAdapter.TYPE_LEVEL_1;
    }
}
