/*
 * Holds a snapshot of a home's fields taken from the SDK's HomeBean, so other code can read them
 * through plain getters and setters. A caller gets a filled instance by calling copy on any
 * instance and passing a HomeBean. copy builds and returns a new object and leaves the receiver
 * untouched. Scalar fields are read once at copy time, and each list field is set to whatever the
 * matching HomeBean getter returns. toString prints every field for logging.
 */
package com.torronix.aomacommunity.framework.tuya.bean;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.SigMeshBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The bean is mutable and does no validation, so any field, including the lists, can be
 * overwritten at any time and nothing keeps fields consistent with each other.
 */
public class HomeBeanCopy {
    private String name;//家名称

    private String background;//背景图

    private double lon;//经度

    private double lat;//纬度

    private String geoName;//所在地区

    private long homeId;//家id

    private boolean admin;//是否是管理员

    private String inviteName;//邀请者的名字

    /**
     * Each list field starts as an empty ArrayList, so a default-constructed instance returns
     * empty lists rather than null until a setter or copy replaces them.
     */
    private List<RoomBean> rooms = new ArrayList<>();//房间信息

    private List<DeviceBean> deviceList = new ArrayList<>();//家的设备列表

    private List<GroupBean> groupList = new ArrayList<>();//家的群组列表

    private List<BlueMeshBean> meshList = new ArrayList<>();//家的蓝牙mesh

    /**
     * This list follows the same empty-list default, and copy fills it from getSigMeshList.
     */
    private List<SigMeshBean> sigMeshList = new ArrayList<>();

    private List<DeviceBean> sharedDeviceList = new ArrayList<>();//分享的设备列表

    private List<GroupBean> sharedGroupList = new ArrayList<>();//分享的群组列表

    private int homeStatus;//当前家的状态

    private int role;//当前用户的权限

    /**
     * Leaves strings null, numbers 0 and admin false, with every list field empty.
     */
    public HomeBeanCopy() {

    }

    /**
     * Works as a factory: it never reads or changes this, so the result depends only on bean. A
     * null bean throws NullPointerException at the first getter call, before anything is returned.
     */
    public HomeBeanCopy copy(HomeBean bean) {
        HomeBeanCopy copy = new HomeBeanCopy();
        copy.name = bean.getName();
        copy.background = bean.getBackground();
        copy.lon = bean.getLon();
        copy.lat = bean.getLat();
        copy.geoName = bean.getGeoName();
        copy.homeId = bean.getHomeId();
        copy.admin = bean.isAdmin();
        copy.inviteName = bean.getInviteName();
        // The list getters' results are stored as returned, and no new list is built here. If a
        // getter returns null, the field becomes null and the empty-list default is lost.
        copy.rooms = bean.getRooms();
        copy.deviceList = bean.getDeviceList();
        copy.groupList = bean.getGroupList();
        copy.meshList = bean.getMeshList();
        copy.sigMeshList = bean.getSigMeshList();
        copy.sharedDeviceList = bean.getSharedDeviceList();
        copy.sharedGroupList = bean.getSharedGroupList();
        copy.homeStatus = bean.getHomeStatus();
        copy.role = bean.getRole();
        return copy;
    }

    @Override
    public String toString() {
        // Null strings print as null, and the lists print through their own toString, so a home
        // with many devices gives long output.
        return "HomeBeanCopy{" +
                "name='" + name + '\'' +
                ", background='" + background + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", geoName='" + geoName + '\'' +
                ", homeId=" + homeId +
                ", admin=" + admin +
                ", inviteName='" + inviteName + '\'' +
                ", rooms=" + rooms +
                ", deviceList=" + deviceList +
                ", groupList=" + groupList +
                ", meshList=" + meshList +
                ", sigMeshList=" + sigMeshList +
                ", sharedDeviceList=" + sharedDeviceList +
                ", sharedGroupList=" + sharedGroupList +
                ", homeStatus=" + homeStatus +
                ", role=" + role +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }

    /**
     * Like every setter here, it stores the given reference as is. Null is accepted and is later
     * handed to callers of the getter.
     */
    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }

    public List<BlueMeshBean> getMeshList() {
        return meshList;
    }

    public void setMeshList(List<BlueMeshBean> meshList) {
        this.meshList = meshList;
    }

    public List<SigMeshBean> getSigMeshList() {
        return sigMeshList;
    }

    public void setSigMeshList(List<SigMeshBean> sigMeshList) {
        this.sigMeshList = sigMeshList;
    }

    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }

    public void setSharedDeviceList(List<DeviceBean> sharedDeviceList) {
        this.sharedDeviceList = sharedDeviceList;
    }

    public List<GroupBean> getSharedGroupList() {
        return sharedGroupList;
    }

    public void setSharedGroupList(List<GroupBean> sharedGroupList) {
        this.sharedGroupList = sharedGroupList;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public void setHomeStatus(int homeStatus) {
        this.homeStatus = homeStatus;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
