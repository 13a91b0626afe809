/*
 * Stand-in for the Aliyun push service's cloud side (the SDK is not served by any registry),
 * written for this project: senders (the community server stand-in, tests) push to a device id
 * here, and the push reaches the app that registered that id the way the service delivers it.
 */
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A notification to a device that is online: the app's MessageReceiver gets onNotification, and a system notification is shown whose tap gives
 * onNotificationOpened and whose removal gives onNotificationRemoved. To a device set offline
 * (setOnline(id, false)) the notification comes through the phone maker's channel: only the
 * system notification is shown, and its tap opens the popup activity the sender named. A
 * pass-through message (sendMessage) gives onMessage and reaches only online devices. Everything
 * is handed over on the main thread; a test idles the main looper to see it.
 */
public final class PushCloud {

    /** The broadcast action the app's manifest gives its MessageReceiver. */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_KIND = "push_kind";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_SUMMARY = "push_summary";
    public static final String EXTRA_MAP = "push_extra_map";
    public static final String EXTRA_MESSAGE = "push_message";

    static final String KIND_NOTIFICATION = "notification";
    static final String KIND_OPENED = "opened";
    static final String KIND_REMOVED = "removed";
    static final String KIND_MESSAGE = "message";

    private static final String CHANNEL = "push";
    private static final Map<String, Context> DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> OFFLINE = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Ids of the messages the app reported tapped (clickMessage) and removed (dismissMessage). */
    public static final List<String> CLICKED = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> DISMISSED = Collections.synchronizedList(new ArrayList<String>());

    private PushCloud() {
    }

    /** Called by the app's push service when it registers. */
    public static void register(String deviceId, Context context) {
        DEVICES.put(deviceId, context.getApplicationContext());
    }

    /** Whether the app of a device keeps its own connection (true unless set otherwise). */
    public static void setOnline(String deviceId, boolean online) {
        OFFLINE.put(deviceId, !online);
    }

    /** Forgets every device, setting and report. */
    public static void reset() {
        DEVICES.clear();
        OFFLINE.clear();
        CLICKED.clear();
        DISMISSED.clear();
    }

    /**
     * Sends a notification; popupActivity is the class name of the activity a tap opens when it
     * comes through the maker's channel. Returns the message id, or null when no app registered
     * the device id.
     */
    public static String sendNotification(String deviceId, final String title, final String summary,
            Map<String, String> extras, final String popupActivity) {
        final Context context = deviceId == null ? null : DEVICES.get(deviceId);
        if (context == null) {
            return null;
        }
        final boolean online = !Boolean.TRUE.equals(OFFLINE.get(deviceId));
        final int id = NEXT_ID.getAndIncrement();
        final HashMap<String, String> map = new HashMap<>(extras);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PendingIntent open = null;
                PendingIntent delete = null;
                if (online) {
                    deliver(context, push(context, KIND_NOTIFICATION, id, title, summary, map));
                    open = pending(context, push(context, KIND_OPENED, id, title, summary, map), 2 * id);
                    delete = pending(context, push(context, KIND_REMOVED, id, title, summary, map), 2 * id + 1);
                } else if (popupActivity != null) {
                    Intent popup = new Intent().setClassName(context, popupActivity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SUMMARY, summary).putExtra(EXTRA_MAP, map);
                    open = PendingIntent.getActivity(context, 2 * id, popup,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送通知", NotificationManager.IMPORTANCE_HIGH));
                manager.notify(id, new Notification.Builder(context, CHANNEL)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(title)
                        .setContentText(summary)
                        .setAutoCancel(true)
                        .setContentIntent(open)
                        .setDeleteIntent(delete)
                        .build());
            }
        });
        return String.valueOf(id);
    }

    /** Sends a pass-through message; returns its id, or null when the device is unknown or offline. */
    public static String sendMessage(String deviceId, String title, String content) {
        final Context context = deviceId == null ? null : DEVICES.get(deviceId);
        if (context == null || Boolean.TRUE.equals(OFFLINE.get(deviceId))) {
            return null;
        }
        int id = NEXT_ID.getAndIncrement();
        final Intent intent = push(context, KIND_MESSAGE, id, title, null, null)
                .putExtra(EXTRA_MESSAGE, new CPushMessage(String.valueOf(id), title, content));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(context, intent);
            }
        });
        return String.valueOf(id);
    }

    /** The extras of a push intent (empty when it has none). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> extraMap(Intent intent) {
        Map<String, String> map = (Map<String, String>) intent.getSerializableExtra(EXTRA_MAP);
        return map == null ? new HashMap<String, String>() : map;
    }

    private static Intent push(Context context, String kind, int id, String title, String summary, HashMap<String, String> map) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(EXTRA_KIND, kind).putExtra(EXTRA_MESSAGE_ID, String.valueOf(id))
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SUMMARY, summary);
        if (map != null) {
            intent.putExtra(EXTRA_MAP, map);
        }
        return intent;
    }

    private static void deliver(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    private static PendingIntent pending(Context context, Intent intent, int code) {
        return PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
