/*
 * Stand-in for the Aliyun push SDK (not served by any registry), written for this project: the
 * base of a service that gets pushes in place of the MessageReceiver. Nothing in the app names or
 * starts one (the app registers its MessageReceiver), so the push stand-in only broadcasts.
 */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String kind = intent.getStringExtra(PushCloud.EXTRA_KIND);
        String title = intent.getStringExtra(PushCloud.EXTRA_TITLE);
        String summary = intent.getStringExtra(PushCloud.EXTRA_SUMMARY);
        if (PushCloud.KIND_NOTIFICATION.equals(kind)) {
            onNotification(this, title, summary, PushCloud.extraMap(intent));
        } else if (PushCloud.KIND_OPENED.equals(kind)) {
            onNotificationOpened(this, title, summary, new JSONObject(PushCloud.extraMap(intent)).toString());
        } else if (PushCloud.KIND_REMOVED.equals(kind)) {
            onNotificationRemoved(this, intent.getStringExtra(PushCloud.EXTRA_MESSAGE_ID));
        } else if (PushCloud.KIND_MESSAGE.equals(kind)) {
            onMessage(this, (CPushMessage) intent.getParcelableExtra(PushCloud.EXTRA_MESSAGE));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
