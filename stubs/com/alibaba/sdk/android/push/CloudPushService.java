/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project from the
 * app's calls: a plain push service with a device id per installation.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void clearNotifications();

    /** Reports that the user tapped the app's own notification of a message. */
    void clickMessage(CPushMessage message);

    /** Reports that the user removed the app's own notification of a message. */
    void dismissMessage(CPushMessage message);
}
