/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project: reads
 * the notification an activity was opened from (see PushCloud) and tells the listener.
 */
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.push.PushCloud;

public class PopupNotifyClick {

    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    /** Intents that do not come from a push notification are ignored. */
    public void onCreate(Activity activity, Intent intent) {
        if (intent == null || !intent.hasExtra(PushCloud.EXTRA_MAP)) {
            return;
        }
        listener.onSysNoticeOpened(intent.getStringExtra(PushCloud.EXTRA_TITLE),
                intent.getStringExtra(PushCloud.EXTRA_SUMMARY), PushCloud.extraMap(intent));
    }
}
