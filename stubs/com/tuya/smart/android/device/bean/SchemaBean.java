// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.android.device.bean;

/** One data point (dp) a device offers. Public fields, so fastjson writes and reads it whole. */
public class SchemaBean {
    /** The dp id, e.g. "1". */
    public String id;
    public String name;
    /** "rw" settable and reported, "ro" reported only, "wr" settable only. */
    public String mode;
    /** "bool", "value" (property: min, max, step, unit), "enum" (property: range) or "string". */
    public String schemaType;
    /** JSON, e.g. {"min":10,"max":1000,"step":10} or {"range":["white","colour"]}. */
    public String property = "{}";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getProperty() {
        return property;
    }
}
