/*
 * Stand-in for the Tuya smart-home cloud SDK (not served by any registry), written for this
 * project from the app's calls. It starts with the application; the cloud it talks to is the
 * in-memory TuyaCloud.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

public class TuyaHomeSdk {

    private static Application application;

    public static void init(Application app) {
        application = app;
        TuyaSdk.init(app);
    }

    public static TuyaCloud.UserApi getUserInstance() {
        return new TuyaCloud.UserApi();
    }

    public static TuyaCloud.HomeManager getHomeManagerInstance() {
        return new TuyaCloud.HomeManager();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new TuyaCloud.Home(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaCloud.Device(devId);
    }

    public static TuyaCloud.DataManager getDataInstance() {
        return new TuyaCloud.DataManager();
    }

    public static TuyaCloud.Members getMemberInstance() {
        return new TuyaCloud.Members();
    }

    public static TuyaCloud.SceneManager getSceneManagerInstance() {
        return new TuyaCloud.SceneManager();
    }

    public static TuyaCloud.Scene newSceneInstance(String sceneId) {
        return new TuyaCloud.Scene(sceneId);
    }

    public static TuyaCloud.Activator getActivatorInstance() {
        return new TuyaCloud.Activator();
    }
}
