/*
 * Routes callbacks from the Alibaba push SDK to screens according to the MsgType extra. An
 * AppCallin younger than 31 seconds wakes the device and opens RingActivity, an older one opens
 * VisitingListActivity, AppLogout broadcasts Constants.ACTION_APP_LOGOUT, and IndoorAlarm opens
 * IndoorAlarmListActivity. onNotification, onNotificationReceivedInApp and onNotificationOpened
 * each repeat this routing; the last reads the extras from JSON instead of a map. All three share
 * the static Constants.ringFlag: a call is handled only while it is false, and most non-call
 * branches clear it. Screens open only when Settings.isLogin() holds, and pass-through messages
 * become local notifications.
 */
package com.torronix.aomacommunity.framework.receive;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.model.RecevicerQuery;
import com.torronix.aomacommunity.framework.service.NotificationService;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.ui.IndoorAlarmListActivity;
import com.torronix.aomacommunity.ui.RingActivity;
import com.torronix.aomacommunity.ui.VisitingListActivity;

import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {

    /**
     * Action strings set on the intents that showNotification sends to NotificationService; they
     * let a tap be told apart from a dismissal of the same message.
     */
    public static final String PUSH_NOTIFICATION_DELETE = "push_notification_delete";
    public static final String PUSH_NOTIFICATION_CLICK = "push_notification_click";
    /**
     * Channel id that showNotification posts under; the name the user sees comes from
     * R.string.push_channel_name.
     */
    private static final String PUSH_CHANNEL = "push_message";

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }

    /**
     * Both AppCallin branches below run the same steps. The lock-screen test only changes which
     * log lines are written, not what happens.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        String map = String.valueOf(extraMap);
        LogUtils.info(MyMessageReceiver.class, "pushlog----Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + map);

        boolean ringFlag = Constants.ringFlag;
        LogUtils.info(MyMessageReceiver.class, "pushlog----ringFlag=====》" + ringFlag);

        // inKeyguardRestrictedInputMode is true while the lock screen is showing, and it picks
        // which of the two AppCallin branches runs.
        KeyguardManager km= (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        Log.i("MPS:AgooMessageReceiver", "text: " + (km.inKeyguardRestrictedInputMode()? "锁屏了" : "屏幕亮着的"));
        // An AppCallin is taken only while Constants.ringFlag is false, so a call arriving while
        // that flag is set falls through to the final else, which clears it.
        if("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&km.inKeyguardRestrictedInputMode()){
            LogUtils.info(MyMessageReceiver.class,"onReceive:锁屏了 ");
            Log.i("MPS:AgooMessageReceiver","onReceive:锁屏了 ");
            setRingFlagTrue();
            LogUtils.info(MyMessageReceiver.class,"System.currentTimeMillis()/1000:"+(System.currentTimeMillis()/1000));
            LogUtils.info(MyMessageReceiver.class,"yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))));
            // callin_time must be a numeric seconds value on the same scale as
            // currentTimeMillis()/1000. A missing or non-numeric value makes Long.parseLong throw
            // NumberFormatException, which this method does not catch. Example: with now at 1000,
            // a callin_time of 970 gives 30, which is under 31, so the ring screen opens; 969
            // gives 31, and the visitor list opens instead.
            if((System.currentTimeMillis()/1000 - Long.parseLong(extraMap.get("callin_time")))<31){//如果当前时间-推送返回时间>30秒则是过了响铃时间
                // If the user is not logged in, no screen opens, and unlike the expired case
                // ringFlag is not cleared here.
                if(Settings.isLogin()){
                    // Runs before startRingActivity so the screen is already on when the call
                    // activity launches.
                    wakeUpAndUnlock(context);
                    startRingActivity(context,extraMap);
                }
            }else {
                // A call past its ringing window clears the flag and shows the visitor list in
                // place of the ring screen, so a stale push never rings.
                setRingFlagFalse();
                if(Settings.isLogin()){
                    startVisitingListActivity(context);
                }
            }
        }else if ("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&!km.inKeyguardRestrictedInputMode()){
            LogUtils.info(MyMessageReceiver.class,"onReceive:没锁屏了 ");
            setRingFlagTrue();
            LogUtils.info(MyMessageReceiver.class,"System.currentTimeMillis()/1000:"+(System.currentTimeMillis()/1000));
            LogUtils.info(MyMessageReceiver.class,"yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))));
            if((System.currentTimeMillis()/1000 - Long.parseLong(extraMap.get("callin_time")))<31){//如果当前时间-推送返回时间>30秒则是过了响铃时间
                if(Settings.isLogin()){
                    wakeUpAndUnlock(context);
                    startRingActivity(context,extraMap);
                }
            }else {
                setRingFlagFalse();
                if(Settings.isLogin()){
                    startVisitingListActivity(context);
                }
            }
        }else if ("AppLogout".equals(extraMap.get("MsgType"))) {
            setRingFlagFalse();
            // Broadcasts the app-wide logout first and then clears the shown push notifications. A
            // failure to clear is only printed, so the broadcast has already gone out.
            context.sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
            try {
                AomaCommunity.getInstance().getPushService().clearNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("IndoorAlarm".equals(extraMap.get("MsgType"))){
            setRingFlagFalse();

            if(Settings.isLogin()){
                startIndoorAlarmListActivity();
            }

        }else {
            // Any other MsgType, or none at all (extraMap.get returns null and every equals test
            // fails), ends here.
            setRingFlagFalse();
        }
    }

    /**
     * Pass-through messages carry a title and content but are not routed by MsgType; each one is
     * shown as a local notification.
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        String messageId = cPushMessage.getMessageId();
        String title = cPushMessage.getTitle();
        String content = cPushMessage.getContent();
        LogUtils.info(MyMessageReceiver.class, "onMessage, messageId: " + messageId + ", title: " + title + ", content:" + content);
        showNotification(context, cPushMessage);
    }

    /**
     * A pass-through message has no notification of its own, so it gets one here. Tapping or
     * removing it starts NotificationService, which reports that to the push service.
     */
    private void showNotification(Context context, CPushMessage cPushMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so calling this on
        // every message is harmless. NotificationChannel needs API 26 or later.
        manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(context, NotificationService.class).setAction(PUSH_NOTIFICATION_CLICK).putExtra("click", cPushMessage);
        Intent delete = new Intent(context, NotificationService.class).setAction(PUSH_NOTIFICATION_DELETE).putExtra("delete", cPushMessage);
        // The message id's hash serves as both the notification id and the PendingIntent request
        // code. A repeated id therefore replaces its earlier notification and pending intents,
        // while different ids keep separate ones unless their hashes collide. getMessageId() must
        // not be null here.
        int id = cPushMessage.getMessageId().hashCode();
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent with this message;
        // FLAG_IMMUTABLE keeps the intent's receiver from altering it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        manager.notify(id, new Notification.Builder(context, PUSH_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(cPushMessage.getTitle())
                .setContentText(cPushMessage.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, id, click, flags))
                .setDeleteIntent(PendingIntent.getService(context, id, delete, flags))
                .build());
    }


    /**
     * Applies the same routing as onNotification with two differences: AppLogout here only
     * broadcasts, without clearing ringFlag or the shown notifications, and the unlocked call
     * branch writes no log lines.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        KeyguardManager km= (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        Log.i("MPS:AgooMessageReceiver", "text: " + (km.inKeyguardRestrictedInputMode()? "锁屏了" : "屏幕亮着的"));
        String map = String.valueOf(extraMap);
        LogUtils.info(MyMessageReceiver.class, "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + map + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
        if("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&km.inKeyguardRestrictedInputMode()) {
            Log.i("MPS:AgooMessageReceiver","onReceive:锁屏了 ");
            setRingFlagTrue();
            LogUtils.info(MyMessageReceiver.class,"System.currentTimeMillis()/1000:"+(System.currentTimeMillis()/1000));
            LogUtils.info(MyMessageReceiver.class,"yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))));
            if((System.currentTimeMillis()/1000 - Long.parseLong(extraMap.get("callin_time")))<31){//如果当前时间-推送返回时间>30秒则是过了响铃时间
                if(Settings.isLogin()){
                    wakeUpAndUnlock(context);
                    startRingActivity(context,extraMap);
                }
            }else {
                setRingFlagFalse();
                if(Settings.isLogin()){
                    startVisitingListActivity(context);
                }
            }
        }else if ("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&!km.inKeyguardRestrictedInputMode()){
            setRingFlagTrue();
            if ((System.currentTimeMillis() / 1000 - Long.parseLong(extraMap.get("callin_time"))) < 31) {//如果当前时间-推送返回时间>30秒则是过了响铃时间
                if (Settings.isLogin()) {
                    wakeUpAndUnlock(context);
                    startRingActivity(context, extraMap);
                }
            } else {
                setRingFlagFalse();
                if (Settings.isLogin()) {
                    startVisitingListActivity(context);
                }
            }
        } else if ("AppLogout".equals(extraMap.get("MsgType"))) {
            context.sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
        }else if("IndoorAlarm".equals(extraMap.get("MsgType"))){
            setRingFlagFalse();

            if(Settings.isLogin()){
                startIndoorAlarmListActivity();
            }

        }else {
            setRingFlagFalse();
        }
    }

    /**
     * Runs when the user taps a posted notification. The extras arrive as a JSON string, are
     * parsed into RecevicerQuery, and its getters replace the map lookups used by the other
     * callbacks.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraJson) {
        LogUtils.info(MyMessageReceiver.class, "pushlog----onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraJson);

        LogUtils.info(MyMessageReceiver.class, "pushlog----onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraJson);

        RecevicerQuery recevicerQuery = JsonUtils.fromJson(extraJson, RecevicerQuery.class);
        LogUtils.info(MyMessageReceiver.class, "pushlog----RecevicerQuery:" + recevicerQuery.toString());
        // This line prints callin_time as received for every message type, since an opened
        // AppLogout or IndoorAlarm notification may carry no numeric callin_time.
        LogUtils.info(MyMessageReceiver.class, "pushlog----yyyyyyy:" + recevicerQuery.getCallin_time());
        // This call branch ignores the lock-screen state. It builds the RingActivity intent
        // inline, with the same flags and extras as startRingActivity.
        if("AppCallin".equals(recevicerQuery.getMsgType())&&!Constants.ringFlag){
            setRingFlagTrue();
            LogUtils.info(MyMessageReceiver.class,"System.currentTimeMillis()/1000:"+(System.currentTimeMillis()/1000));
            LogUtils.info(MyMessageReceiver.class,"yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(recevicerQuery.getCallin_time())));
            // This uses the same 31-second window. getCallin_time() must parse as a long, and the
            // parse sits outside the try below, so a failure here is not caught.
            if((System.currentTimeMillis()/1000 - Long.parseLong(recevicerQuery.getCallin_time()))<31){//如果当前时间-推送返回时间>30秒则是过了响铃时间
                try {
                    if(Settings.isLogin()) {


                        wakeUpAndUnlock(context);

                        Intent intent = new Intent(context, RingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            intent.addFlags(16777216);
                        }

                        intent.putExtra(Constants.EXTRA_LOBBY_ID, recevicerQuery.getLobby_id());
                        intent.putExtra(Constants.EXTRA_ROOM_ID, recevicerQuery.getRoom_id());
                        // The three city parts are joined with no separator; a null part shows up
                        // as the text "null".
                        intent.putExtra(Constants.EXTRA_CITY_NAME, recevicerQuery.getCity_1() + recevicerQuery.getCity_2() + recevicerQuery.getCity_3());
                        intent.putExtra(Constants.EXTRA_COMMUNITY_NAME, recevicerQuery.getCommunity_name());
                        intent.putExtra(Constants.EXTRA_LOBBY_NAME, recevicerQuery.getLobby_name());
                        intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, recevicerQuery.getWidth());
                        intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, recevicerQuery.getHeight());


                        context.startActivity(intent);
                    }

                }catch (Exception e){
                    // Catches any failure from unlocking or starting the activity, so a failed
                    // launch only writes this log line and the callback returns normally.
                    LogUtils.error(MyMessageReceiver.class,"跳转activity 出错");
                    e.printStackTrace();
                }
            }else {
                setRingFlagFalse();
                if(Settings.isLogin()){
                    startVisitingListActivity(context);
                }
            }
        }else if ("AppLogout".equals(recevicerQuery.getMsgType())){
            setRingFlagFalse();
            context.sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
            try {
                AomaCommunity.getInstance().getPushService().clearNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("IndoorAlarm".equals(recevicerQuery.getMsgType())){
            setRingFlagFalse();

            if(Settings.isLogin()){
                startIndoorAlarmListActivity();
            }

        }else {
            setRingFlagFalse();
        }
    }

    /**
     * Only logs the click: no screen opens and ringFlag is left unchanged.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.info(MyMessageReceiver.class, "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * Disables the keyguard first, then takes a wake lock with ACQUIRE_CAUSES_WAKEUP so that
     * acquiring it turns the screen on. Releasing both at once leaves the screen to its normal
     * timeout. Failures are logged and swallowed, so callers still go on to start their activity.
     */
    public void wakeUpAndUnlock(Context context)
    {
        try {
            //屏锁管理器
            KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km
                    .newKeyguardLock("unLock");
            //解锁
            kl.disableKeyguard();
            //获取电源管理器对象
            PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "rx.android:bright");
            //点亮屏幕
            wl.acquire();
            //释放
            wl.release();
            // A receiver ends here; the call screen keeps the keyguard off with its own lock.
            kl.reenableKeyguard();
        }catch (Exception e){
            LogUtils.error(MyMessageReceiver.class,"wakeUpAndUnlock 出错");
            e.printStackTrace();
        }
    }

    /**
     * Starts the alarm list from the application instance rather than a caller's context;
     * FLAG_ACTIVITY_NEW_TASK is what allows a start from outside an activity. Launch failures are
     * logged and swallowed.
     */
    private void startIndoorAlarmListActivity(){
        try{
            Intent intent = new Intent(AomaCommunity.getInstance(), IndoorAlarmListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra flag is added only on API 26 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.addFlags(16777216);
            }
            AomaCommunity.getInstance().startActivity(intent);
        }catch (Exception e){
            LogUtils.error(MyMessageReceiver.class,"startIndoorAlarmListActivity 出错");
            e.printStackTrace();
        }
    }

    /**
     * Opens the visitor list when a call arrives too late to ring. It uses the caller's context,
     * and failures are logged and swallowed like the other launchers.
     */
    private void startVisitingListActivity(Context context){
        try{
            Intent intent = new Intent(context, VisitingListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.addFlags(16777216);
            }
            context.startActivity(intent);
        }catch (Exception e){
            LogUtils.error(MyMessageReceiver.class,"startVisitingListActivity 出错");
            e.printStackTrace();
        }
    }

    /**
     * Copies the call's extras into the RingActivity intent under the Constants keys. All values
     * stay strings, width and height included, and a missing key is stored as null. The city name
     * joins city_1 to city_3 with no separator.
     */
    private void startRingActivity(Context context,Map<String, String> extraMap){
        try {
            Intent intent = new Intent(context, RingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.addFlags(16777216);
            }

            intent.putExtra(Constants.EXTRA_LOBBY_ID, extraMap.get("lobby_id"));
            intent.putExtra(Constants.EXTRA_ROOM_ID, extraMap.get("room_id"));
            intent.putExtra(Constants.EXTRA_CITY_NAME, extraMap.get("city_1")+extraMap.get("city_2")+extraMap.get("city_3"));
            intent.putExtra(Constants.EXTRA_COMMUNITY_NAME, extraMap.get("community_name"));
            intent.putExtra(Constants.EXTRA_LOBBY_NAME, extraMap.get("lobby_name"));
            intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, extraMap.get("width"));
            intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, extraMap.get("height"));

            context.startActivity(intent);
        }catch (Exception e){
            LogUtils.error(MyMessageReceiver.class,"startRingActivity 出错");
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared gate so that the next AppCallin passes the !Constants.ringFlag test in any
     * of the three callbacks.
     */
    private void setRingFlagFalse(){
        Constants.ringFlag = false;
    }
    private void setRingFlagTrue(){
    }
}
