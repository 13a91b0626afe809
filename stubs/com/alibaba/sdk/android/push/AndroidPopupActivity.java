/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project: the
 * activity a notification sent through the phone maker's channel opens; it hands the
 * notification to onSysNoticeOpened and closes.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PopupNotifyClick(new PopupNotifyClickListener() {
            @Override
            public void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
                AndroidPopupActivity.this.onSysNoticeOpened(title, summary, extraMap);
            }
        }).onCreate(this, getIntent());
        finish();
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
