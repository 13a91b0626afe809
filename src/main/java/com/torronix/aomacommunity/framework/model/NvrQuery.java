/*
 * Holds the NVR query reply. Gson maps each row to a Monitor holding the device's id and name, and
 * these are read only through getters.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.List;

/**
 * The NVRs of a community. Parameter: community_id.
 * rows: device_id (the camera cloud's serial), device_name.
 */
public class NvrQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/NvrQuery";

    @SerializedName("rows")
    private List<Monitor> rows;

    public List<Monitor> getRows() {
        return rows;
    }

    /**
     * A separate class from IpCameraQuery.Monitor, although both map device_id and device_name;
     * this one has no setters.
     */
    public static class Monitor {
        @SerializedName("device_id")
        private String deviceId;

        @SerializedName("device_name")
        private String deviceName;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }
}
