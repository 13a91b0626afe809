// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;

import java.util.LinkedHashMap;
import java.util.Map;

/** A device of a home. Public fields, so fastjson writes and reads it back whole. */
public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    /** Product category, "wg2" for a ZigBee gateway. */
    public String category;
    /** The gateway a sub-device was paired through; "" for the others. */
    public String parentId = "";
    public Boolean isOnline = true;
    /** Current value of each data point, by dp id. */
    public Map<String, Object> dps = new LinkedHashMap<>();
    /** The data points the device offers, by dp id. */
    public Map<String, SchemaBean> schemaMap = new LinkedHashMap<>();

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }
}
