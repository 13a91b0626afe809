package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The IP cameras the user may watch. Parameters: user_phone, community_id, camera_type ("1" unit
 * cameras, "2" floor and household cameras).
 * rows: device_id (the camera cloud's serial), device_name.
 */
public class IpCameraQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/IpCameraQuery";

    @SerializedName("rows")
    private ArrayList<Monitor> rows;

    public ArrayList<Monitor> getRows() {
        return rows;
    }

    public static class Monitor {
        @SerializedName("device_id")
        private String deviceId;

        @SerializedName("device_name")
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
    }
}
