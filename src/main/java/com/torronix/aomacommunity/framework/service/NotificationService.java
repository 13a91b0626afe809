/*
 * Relays notification clicks and deletions to the Aliyun cloud push service. Each start intent
 * names the event in its action and carries the CPushMessage under the matching extra key, "click"
 * or "delete"; any other action is ignored.
 */
package com.torronix.aomacommunity.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * 推送消息点击、删除回调处理Service
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 获取传递的Intent参数
        String action = intent.getAction();

        // 获取消息实体类
        if (action.equals("push_notification_click")) {

            // 点击推送消息回调
            CPushMessage pushMessage = intent.getParcelableExtra("click");
            PushServiceFactory.getCloudPushService().clickMessage(pushMessage);
        } else if (action.equals("push_notification_delete")){
            // 删除推送消息回调
            CPushMessage pushMessage = intent.getParcelableExtra("delete");
            PushServiceFactory.getCloudPushService().dismissMessage(pushMessage);
        }

        // START_REDELIVER_INTENT has the system restart the service with the same intent if its
        // process is killed mid-command.
        return Service.START_REDELIVER_INTENT;
    }
}
