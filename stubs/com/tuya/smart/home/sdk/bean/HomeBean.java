// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.SigMeshBean;

import java.util.ArrayList;
import java.util.List;

/** A home: its rooms and devices. */
public class HomeBean {
    public long homeId;
    public String name;
    public String background = "";
    public double lon;
    public double lat;
    public String geoName = "";
    public boolean admin = true;
    public String inviteName = "";
    /** 2 owner. */
    public int role = 2;
    /** 2 accepted. */
    public int homeStatus = 2;
    public List<RoomBean> rooms = new ArrayList<>();
    public List<DeviceBean> deviceList = new ArrayList<>();

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getGeoName() {
        return geoName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getInviteName() {
        return inviteName;
    }

    public int getRole() {
        return role;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    /** The stand-in cloud keeps no groups, meshes or shared devices: these lists are empty. */
    public List<GroupBean> getGroupList() {
        return new ArrayList<>();
    }

    public List<BlueMeshBean> getMeshList() {
        return new ArrayList<>();
    }

    public List<SigMeshBean> getSigMeshList() {
        return new ArrayList<>();
    }

    public List<DeviceBean> getSharedDeviceList() {
        return new ArrayList<>();
    }

    public List<GroupBean> getSharedGroupList() {
        return new ArrayList<>();
    }
}
