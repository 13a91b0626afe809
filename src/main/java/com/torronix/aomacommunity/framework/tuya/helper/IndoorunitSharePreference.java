/*
 * Lazily created singleton that stores indoor-unit settings and Tuya account, home, room and
 * gateway data through SharePreferenceUtils, using the application object from
 * AomaCommunity.getInstance() as context. Each getter reads one fixed key and casts the result to
 * the type its setter writes. When nothing is stored, getters fall back to "" for strings, false
 * for the Tuya flags, 3000 for the delay, true for the banner and 0 for the home id. Some string
 * setters ignore empty input, so a saved value survives an empty write. Gateway devices are kept
 * as JSON text and parsed back into DeviceBean with fastjson.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.AomaCommunity;

public class IndoorunitSharePreference {
    /**
     * Shared instance, created on the first getInstance() call.
     */
    public static IndoorunitSharePreference Instance;

    /**
     * Storage keys. A getter and its setter must use the same key, and renaming one leaves data
     * saved under the old name unread.
     */
    private static String IndoorID = "INDOORID";
    private static String AuthInfo = "AUTHINFO";
    private static String DELAY_TIME = "DELAYTIME";
    private static String ISBANNER = "ISBANNER";
    private static String Regist = "REGIST";
    private static String JSPRO = "JSPRO";
    private static String Audit = "AUDIT";
    private static String INBDOOR_CONFIG = "INBDOOR_CONFIG";
    private static String UPDATA_VERSION = "UPDATA_VERSION";
    //涂鸦IOT
    private static String TuyaRegist = "TUYA_REGIST";
    private static String TuyaUserName = "TUYA_USERNAME";
    private static String TuyaPassword = "TUYA_PASSWORD";
    private static String TuyaGw = "TUYA_GW";
    private static String TuyaGwWIFI = "TUYA_GW_WIFI";
    private static String HomeGaffini = "TUYA_GAFFINI";
    private static String TuyaRoomId = "TUYA_ROOM_ID";
    private static String TuyaHomeId = "TUYA_HOME_ID";

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both passed the outer test from each building an instance.
     */
    public static IndoorunitSharePreference getInstance() {
        if (null == Instance) {
            synchronized (IndoorunitSharePreference.class) {
                if (null == Instance) {
                    Instance = new IndoorunitSharePreference();
                }
            }
        }
        return Instance;
    }

    /**
     * The parameter shadows the static key field, so this.IndoorID names the key. A null or empty
     * id is ignored and the earlier id stays.
     */
    public void setIndoorID(String IndoorID) {
        if (!TextUtils.isEmpty(IndoorID)) {
            SharePreferenceUtils.put(AomaCommunity.getInstance(), this.IndoorID, IndoorID);
        }
    }

    public String getIndoorID() {
        // With no parameter in scope, IndoorID here is the key field. Returns "" if no id was ever
        // saved.
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), IndoorID, "");
    }
    /**
     * Like setIndoorID, this drops empty input instead of storing it. setAudit and setJSPRO behave
     * the same way.
     */
    public void setRegist(String result) {
        if (!TextUtils.isEmpty(result)) {
            SharePreferenceUtils.put(AomaCommunity.getInstance(), Regist, result);
        }
    }

    public String getRegist() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), Regist, "");
    }
    public void setAudit(String result) {
        if (!TextUtils.isEmpty(result)) {
            SharePreferenceUtils.put(AomaCommunity.getInstance(), Audit, result);
        }
    }

    public String getAudit(){
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), Audit, "");
    }
    public void setJSPRO(String result) {
        if (!TextUtils.isEmpty(result)) {
            SharePreferenceUtils.put(AomaCommunity.getInstance(), JSPRO, result);
        }
    }

    public String getJSPRO() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), JSPRO, "");
    }

    /**
     * Unlike the setters above, this has no empty check, so null or "" goes straight to
     * SharePreferenceUtils.
     */
    public void setUpdateVersion(String version_updata) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), UPDATA_VERSION, version_updata);
    }

    public String getUpdataVersion() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), UPDATA_VERSION, "");
    }

    /**
     * The parameter shadows the key field, hence this.INBDOOR_CONFIG for the key. setAuthInfo and
     * setHomeGaffini follow the same pattern.
     */
    public void setInbdoorConfig(String INBDOOR_CONFIG) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), this.INBDOOR_CONFIG, INBDOOR_CONFIG);
    }

    public String getInbdoorConfig() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), this.INBDOOR_CONFIG, "");
    }

    public void setAuthInfo(String AuthInfo) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), this.AuthInfo, AuthInfo);
    }

    public String getAuthInfo() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), this.AuthInfo, "");
    }

    public void setDelayTime(Integer delayTime) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(),DELAY_TIME, delayTime);
    }

    /**
     * Returns 3000 when no delay has been saved. The cast needs the stored value to be an Integer,
     * as setDelayTime writes.
     */
    public Integer getDelayTime() {
        return (Integer) SharePreferenceUtils.get(AomaCommunity.getInstance(), DELAY_TIME,3000);
    }

    public void setIsBanner(boolean isShow) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(),ISBANNER, isShow);
    }

    public Boolean getIsBanner() {
        // The banner reads as shown (true) until setIsBanner stores false.
        return (Boolean) SharePreferenceUtils.get(AomaCommunity.getInstance(), ISBANNER,true);
    }
    public void setTuyaRegist(boolean agreement) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaRegist, agreement);
    }

    public boolean getTuyaRegist() {
        // Casting the boxed result to a primitive unboxes it. Gives false if the flag was never
        // set.
        return (boolean) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaRegist, false);
    }
    public void setTuyaUsername(String username) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaUserName, username);
    }
    public String getTuyaUsername() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaUserName, "");

    }
    public void setTuyaPSW(String psw) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaPassword, psw);
    }
    public String getTuyaPSW() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaPassword, "");

    }

    /**
     * Expects a DeviceBean already serialized to JSON text, because getTuyaGw parses it back into
     * that class.
     */
    public void setTuyaGw(String DeviceBean) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaGw, DeviceBean);
    }

    /**
     * Returns null for an unset or empty value, and null if fastjson parses the text to null.
     * Otherwise the text is parsed a second time to build the returned bean, so each call yields a
     * new object. Text that is not valid JSON makes fastjson throw rather than return null.
     */
    public DeviceBean getTuyaGw() {
        String DeviceBeanString = (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaGw, "");
        if (DeviceBeanString == null || DeviceBeanString.equals("")) {
            return null;
        } else if (JSON.parseObject(DeviceBeanString, DeviceBean.class)==null){
            return null;
        }else{
            return JSON.parseObject(DeviceBeanString, DeviceBean.class);
        }
    }

    public void setHomeGaffini(boolean HomeGaffini) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), this.HomeGaffini, HomeGaffini);
    }

    public boolean getHomeGaffini() {
        return (boolean) SharePreferenceUtils.get(AomaCommunity.getInstance(), HomeGaffini, false);
    }
    public void setTuyaHomeid(Long num) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaHomeId, num);
    }
    public Long getTuyaHomeId() {
        // (long) 0 is autoboxed to a Long default, so an unset home id reads as 0. The Long cast
        // matches what setTuyaHomeid writes.
        return (Long) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaHomeId, (long) 0);

    }
    /**
     * The room id is stored as a String, while the home id is a Long.
     */
    public void setTuyaRoomId(String name) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaRoomId, name);
    }
    public String getTuyaRoomId() {
        return (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaRoomId, "");

    }
    //涂鸦网关WIFI

    public void setTuyaGwWifi(String DeviceBean) {
        SharePreferenceUtils.put(AomaCommunity.getInstance(), TuyaGwWIFI, DeviceBean);
    }

    /**
     * Same JSON round trip as getTuyaGw but under its own key, so this gateway and the one from
     * getTuyaGw are saved and cleared independently.
     */
    public DeviceBean getTuyaGwWifi() {
        String DeviceBeanString = (String) SharePreferenceUtils.get(AomaCommunity.getInstance(), TuyaGwWIFI, "");
        if (DeviceBeanString == null || DeviceBeanString.equals("")) {
            return null;
        } else if (JSON.parseObject(DeviceBeanString, DeviceBean.class)==null){
            return null;
        }else{
            return JSON.parseObject(DeviceBeanString, DeviceBean.class);
        }
    }



}
