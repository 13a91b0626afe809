/*
 * The application object. It publishes the process-wide instance, starts the HTTP, smart-home and
 * push SDKs, and lazily owns one gateway Serial. attachBaseContext sets the instance before
 * onCreate, so static helpers such as Settings and Caches can reach their preferences during
 * startup. onCreate then initialises OkGo and the Tuya SDK, and registers push only for a user who
 * is already logged in. Gateway callbacks on the Serial are turned into broadcasts limited to this
 * package.
 */
package com.torronix.aomacommunity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;
import com.lzy.okgo.OkGo;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * The application. Constants, FileUtils and SQLiteUtils read getInstance() while they load, so the
 * instance is set as soon as the base context is attached.
 */
public class AomaCommunity extends Application {

    private static AomaCommunity instance;
    private Serial serial;

    public static AomaCommunity getInstance() {
        return instance;
    }

    public static Context getContext() {
        // This reads instance, so it works only after attachBaseContext has run; an earlier call
        // finds null and throws.
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);
        TuyaHomeSdk.init(this);
        // Consent is asked only while no user is logged in; a logged-in user agreed before.
        if (Settings.isLogin()) {
            // Settings.isLogin reads the settings preferences through getInstance, which works
            // here because attachBaseContext has already set it.
            activityInitPush();
        }
    }

    /**
     * Starts push once the user has agreed to the privacy policy.
     */
    public void activityInitPush() {
        // The factory is initialised before register, which fetches the service from that same
        // factory through getPushService.
        PushServiceFactory.init(this);
        getPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Success and failure are only logged. No state changes and no retry follows, so a
                // failed registration stays failed until activityInitPush is called again.
                LogUtils.info(AomaCommunity.class, "push register success, device id: " + getPushService().getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.error(AomaCommunity.class, "push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    public CloudPushService getPushService() {
        return PushServiceFactory.getCloudPushService();
    }

    /**
     * The home gateway link. Its answers reach the smart-home screens as the AOMASMARTHOME_ACTION_*
     * broadcasts they listen for.
     */
    public synchronized Serial getSerial() {
        // The Serial is created on first use. synchronized makes concurrent first callers share
        // one instance instead of each building its own.
        if (serial == null) {
            serial = new Serial() {
                @Override
                public void gatewayInfo_CallBack(String snid) {
                    sendSmartHome(new Intent(Constants.ACTION_GET_GATAWAY));
                }

                @Override
                public void newDevice_CallBack(DeviceInfo dinfo) {
                    sendSmartHome(new Intent(Constants.ACTION_GET_DEVICES).putExtra("dinfo", dinfo));
                }

                @Override
                public void newSence_CallBack(short senceId, String senceName) {
                    sendSmartHome(new Intent(Constants.ACTION_GET_SENCE)
                            .putExtra("senceName", senceName).putExtra("senceId", senceId));
                }

                @Override
                public void getSenceDetails_CallBack(short senceId, int[] uId, byte[] data1) {
                    // The scene's member ids and their status bytes travel as int[] and byte[]
                    // extras. Receivers read them under these two keys.
                    sendSmartHome(new Intent(Constants.ACTION_GET_SENCE_DETAIL)
                            .putExtra("sence_detail", uId).putExtra("sence_status", data1));
                }
            };
        }
        return serial;
    }

    private void sendSmartHome(Intent intent) {
        // setPackage limits the broadcast to this app, so only its own receivers get gateway data.
        sendBroadcast(intent.setPackage(getPackageName()));
    }
}
