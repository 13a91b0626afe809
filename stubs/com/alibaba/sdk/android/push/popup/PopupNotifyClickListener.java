/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project: told
 * of the notification an activity was opened from.
 */
package com.alibaba.sdk.android.push.popup;

import java.util.Map;

public interface PopupNotifyClickListener {

    void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
