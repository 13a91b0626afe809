/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project from the
 * app's calls: it hands out the one push service of the app, whose device id is made once per
 * installation and kept in the app's preferences. Registering makes the device reachable through
 * PushCloud.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushCloud;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.UUID;

public class PushServiceFactory {

    private static Context context;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context ctx, final CommonCallback callback) {
            // Registration here only records the device in PushCloud and answers on the main
            // thread. The Aliyun SDK instead registers with its servers over the network before
            // calling back.
            final String deviceId = getDeviceId();
            if (deviceId != null) {
                PushCloud.register(deviceId, context);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (deviceId != null) {
                        callback.onSuccess(deviceId);
                    } else {
                        callback.onFailed("-1", "PushServiceFactory.init was not called");
                    }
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

        // Taps and removals are only collected in PushCloud's lists for tests to read; the SDK
        // reports them to its servers.
        @Override
        public void clickMessage(CPushMessage message) {
            PushCloud.CLICKED.add(message.getMessageId());
        }

        @Override
        public void dismissMessage(CPushMessage message) {
            PushCloud.DISMISSED.add(message.getMessageId());
        }
    };

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
