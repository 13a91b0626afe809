/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project from the
 * app's calls: a plain push service with a device id per installation.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void clearNotifications();
}
