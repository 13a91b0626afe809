// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean;

/** A room of a home. */
public class RoomBean {
    public long roomId;
    public String name;

    public String getName() {
        return name;
    }
}
