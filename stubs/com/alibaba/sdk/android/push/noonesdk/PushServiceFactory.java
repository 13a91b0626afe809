/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project: it
 * hands out the one push service of the app, whose device id is made once per installation and
 * kept in the app's preferences.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static Context context;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context ctx, final CommonCallback callback) {
            final String deviceId = getDeviceId();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceId);
                }
            });
        }

        @Override
        public String getDeviceId() {
            if (context == null) {
                return null;
            }
            SharedPreferences preferences = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
            String id = preferences.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", id).apply();
            }
            return id;
        }

        @Override
        public void clearNotifications() {
            if (context != null) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        }
    };

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
