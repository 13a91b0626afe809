/*
 * Handles Aliyun push callbacks for the community app and turns each message, keyed by its MsgType
 * extra, into an on-screen action. An AppCallin message under 31 seconds old wakes and unlocks the
 * device and opens the ring screen, and an older one opens the visitor list instead. AppLogout
 * broadcasts a logout, and IndoorAlarm opens the alarm list. The same dispatch runs from three
 * callbacks: two read a map of extras, and onNotificationOpened parses the extras JSON into a
 * RecevicerQuery. Screens open only when Settings.isLogin() is true, and the shared static
 * Constants.ringFlag must be false for a call to be taken.
 */
package com.torronix.aomacommunity.framework.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.model.RecevicerQuery;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.ui.IndoorAlarmListActivity;
import com.torronix.aomacommunity.ui.RingActivity;
import com.torronix.aomacommunity.ui.VisitingListActivity;

import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {
    /**
     * Keyguard lock made by the latest wakeUpAndUnlock call; each call replaces it, and it stays
     * null until a call has been handled.
     */
    private KeyguardManager.KeyguardLock kl;

    @Override
    public void onDestroy() {
        // The call screen keeps the keyguard off with its own lock from here on.
        if (kl != null) {
            // Re-enabling undoes disableKeyguard on this same lock object, so only the lock made
            // last is restored when the service is torn down.
            kl.reenableKeyguard();
        }
        super.onDestroy();
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.info("qiquan----"+"Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap
                );
        LogUtils.info("qiquan----"+"ringFlag=====》"+Constants.ringFlag);

        //锁屏监听
        KeyguardManager km = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        // True while the lock screen is showing; it picks which of the two AppCallin branches
        // runs, and both perform the same wake, ring and fallback steps.
        boolean status = km.inKeyguardRestrictedInputMode();
        String text = status ? "锁屏了" : "屏幕亮着的";
        Log.i("qiquan","text: "+text);
        // Call branches run only while Constants.ringFlag is false.
        if("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&status){
            LogUtils.info(MyMessageIntentService.class,"onReceive:锁屏了 ");
            Log.i("qiquan","onReceive:锁屏了 ");
            setRingFlagTrue();
            LogUtils.info("System.currentTimeMillis()/1000:"+System.currentTimeMillis()/1000);
            LogUtils.info("yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))));
            // callin_time is read as Unix seconds, and a call still rings while it is under 31
            // seconds old. Example: now 1000 and callin_time 975 gives 25, so the ring screen
            // opens; callin_time 969 gives 31, so the visitor list opens. A missing or non-numeric
            // callin_time makes Long.parseLong throw here.
            if(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))<31){
                //弹出来电铃声界面
                if(Settings.isLogin()){
                    wakeUpAndUnlock(context);
                    // Unlocking first lets the ring screen appear over a locked device.
                    startRingActivity(context,extraMap);
                }
            }else{
                // A stale call clears the flag so a later call can ring, and the missed visit is
                // shown in the visitor list.
                setRingFlagFalse();
                if(Settings.isLogin()) {
                    startVisitingListActivity(context);
                }
            }
        }else if("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&!status){
            LogUtils.info("onReceive:没锁屏了 ");
            setRingFlagTrue();
            LogUtils.info("System.currentTimeMillis()/1000:"+System.currentTimeMillis()/1000);
            LogUtils.info("yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))));
            if(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))<31){
                //弹出来电铃声界面
                if(Settings.isLogin()) {
                    wakeUpAndUnlock(context);
                    startRingActivity(context, extraMap);
                }
            }else{
                setRingFlagFalse();
                if(Settings.isLogin()) {
                    startVisitingListActivity(context);
                }
            }
        } else if ("AppLogout".equals(extraMap.get("MsgType"))) {
            setRingFlagFalse();
            // Listeners registered for ACTION_APP_LOGOUT handle the sign-out; clearing
            // notifications afterwards empties the tray, and a failure there is only printed.
            context.sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
            try {
                AomaCommunity.getInstance().getPushService().clearNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("IndoorAlarm".equals(extraMap.get("MsgType"))){
            setRingFlagFalse();
            if(Settings.isLogin()) {
                startIndoorAlarmListActivity();
            }
        }else {
            // Reached by any other MsgType and also by an AppCallin arriving while ringFlag is
            // true; both just clear the flag.
            setRingFlagFalse();
        }
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtils.info( "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.info("qiquan----"+"onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
		LogUtils.info("qiquan----"+"onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        // Opened notifications deliver their extras as a JSON string, so fields are read through
        // RecevicerQuery getters instead of map lookups.
        RecevicerQuery query = JsonUtils.fromJson(extraMap, RecevicerQuery.class);
        LogUtils.info("qiquan----"+"RecevicerQuery:"+query.toString());
        // This log line prints callin_time as received for every message type, since an opened
        // AppLogout or IndoorAlarm notification may carry no numeric callin_time.
        LogUtils.info("qiquan----"+"yyyyyyy:"+query.getCallin_time());
        // Unlike the other callbacks, the lock-screen state is not checked here; the device is
        // woken and unlocked whenever the call is fresh and the user is logged in.
        if("AppCallin".equals(query.getMsgType())&&!Constants.ringFlag){
            setRingFlagTrue();
            LogUtils.info("System.currentTimeMillis()/1000:"+System.currentTimeMillis()/1000);
            LogUtils.info("yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(query.getCallin_time())));
            if(System.currentTimeMillis()/1000-Long.parseLong(query.getCallin_time())<31){
                try {
                    if(Settings.isLogin()) {
                        wakeUpAndUnlock(context);
                        //弹出来电铃声界面
                        Intent intentRing = new Intent(context, RingActivity.class);
                        intentRing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The extra numeric flag is added only from Android O on; older
                            // versions start with FLAG_ACTIVITY_NEW_TASK alone, which starting
                            // from a non-activity context requires.
                            intentRing.addFlags(16777216);
                        }
                        intentRing.putExtra(Constants.EXTRA_LOBBY_ID, query.getLobby_id());
                        intentRing.putExtra(Constants.EXTRA_ROOM_ID, query.getRoom_id());
                        // The three city parts are joined with no separator, and a null part
                        // appears as the text "null".
                        intentRing.putExtra(Constants.EXTRA_CITY_NAME, query.getCity_1()+query.getCity_2()+query.getCity_3());
                        intentRing.putExtra(Constants.EXTRA_COMMUNITY_NAME, query.getCommunity_name());
                        intentRing.putExtra(Constants.EXTRA_LOBBY_NAME, query.getLobby_name());
                        intentRing.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, query.getWidth());
                        intentRing.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, query.getHeight());
                        context.startActivity(intentRing);
                    }
                }catch (Exception e){
                    // Any failure while building or starting the intent is logged and printed, and
                    // ringFlag is left as it was.
                    LogUtils.error(MyMessageIntentService.class,"跳转activity 出错");
                    e.printStackTrace();
                }
            }else{
                setRingFlagFalse();
                if(Settings.isLogin()) {
                    startVisitingListActivity(context);
                }
            }
        }else if ("AppLogout".equals(query.getMsgType())) {
            setRingFlagFalse();
            context.sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
            try {
                AomaCommunity.getInstance().getPushService().clearNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("IndoorAlarm".equals(query.getMsgType())){
            setRingFlagFalse();
            if(Settings.isLogin()) {
                startIndoorAlarmListActivity();
            }
        }else {
            setRingFlagFalse();
        }
    }

    /**
     * Only logs; a click on a notification with no action triggers nothing else.
     */
    @Override
    /**
     * 无动作通知点击回调
     */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.info("onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Repeats the onNotification dispatch on the same extras map; openType, openActivity and
        // openUrl are only logged.
        KeyguardManager km = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        boolean status = km.inKeyguardRestrictedInputMode();
        String text = status ? "锁屏了" : "屏幕亮着的";
        Log.i("qiquan","text: "+text);
        LogUtils.info( "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);

        if("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&status){
            Log.i("qiquan","onReceive:锁屏了 ");
            setRingFlagTrue();
            LogUtils.info("System.currentTimeMillis()/1000:"+System.currentTimeMillis()/1000);
            LogUtils.info("yyyyyyy:"+(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))));
            if(System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"))<31){
                //弹出来电铃声界面
                if(Settings.isLogin()) {
                    wakeUpAndUnlock(context);
                    startRingActivity(context, extraMap);
                }
            }else{
                setRingFlagFalse();
                if(Settings.isLogin()) {
                    startVisitingListActivity(context);
                }
            }
        }else if("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag&&!status) {
            // This branch starts the ring screen or the visitor list only when
            // Settings.isLogin() is true.
            setRingFlagTrue();
            if (System.currentTimeMillis() / 1000 - Long.parseLong(extraMap.get("callin_time")) < 31) {
                //弹出来电铃声界面
                if(Settings.isLogin()) {
                    wakeUpAndUnlock(context);
                    startRingActivity(context, extraMap);
                }
            } else {
                setRingFlagFalse();

                if(Settings.isLogin()) {
                    startVisitingListActivity(context);
                }
            }
        }else if ("AppLogout".equals(extraMap.get("MsgType"))) {
            // This AppLogout branch only broadcasts: it neither clears ringFlag nor clears
            // notifications, as the other two callbacks do.
            context.sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
        }else if("IndoorAlarm".equals(extraMap.get("MsgType"))){
            setRingFlagFalse();
            if(Settings.isLogin()) {
                startIndoorAlarmListActivity();
            }
        }else {
            setRingFlagFalse();
        }
    }

    /**
     * 唤醒屏幕
     */
    public void wakeUpAndUnlock(Context context) {
        // Disables the keyguard until this service ends, and turns the screen on. Any failure is
        // logged and swallowed, so the caller still goes on to start its activity.
        try {
            //解锁
            KeyguardManager km = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
            // The tag only labels the lock; the keyguard stays disabled until reenableKeyguard is
            // called on this same object.
            kl = km.newKeyguardLock("unLock");
            kl.disableKeyguard();
            //点亮屏幕
            PowerManager pm = (PowerManager)context.getSystemService(context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; it is released
            // at once, so the screen then follows its usual timeout.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "rx.android:bright");
            wl.acquire();
            wl.release();
        }catch (Exception e){
            LogUtils.error(MyMessageIntentService.class,"wakeUpAndUnlock 出错");
            e.printStackTrace();
        }

    }

    /**
     * 启动异常告警
     */
    private void startIndoorAlarmListActivity() {
        try {
            // The application instance serves as the context here, so FLAG_ACTIVITY_NEW_TASK is
            // needed to start an activity from it.
            Intent intent = new Intent(AomaCommunity.getInstance(),IndoorAlarmListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(16777216);
            }
            AomaCommunity.getInstance().startActivity(intent);
        }catch (Exception e){
            LogUtils.error(MyMessageIntentService.class,"startIndoorAlarmListActivity 出错");
            e.printStackTrace();
        }

    }
    /**
     * 访客信息页面
     */
    private void startVisitingListActivity(Context context) {
        // Failures are logged and printed, so callers never see an exception from here.
        try {
            Intent intent = new Intent(context,VisitingListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(16777216);
            }
            context.startActivity(intent);
        }catch (Exception e){
            LogUtils.error(MyMessageIntentService.class,"startVisitingListActivity 出错");
            e.printStackTrace();
        }

    }
    /**
     * 启动来电铃声页面
     */
    private void startRingActivity(Context context,Map<String, String> extraMap) {

        try {
            Intent intentRing = new Intent(context, RingActivity.class);
            intentRing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentRing.addFlags(16777216);
            }
            // Each extra is copied from the push map as a string, and a missing key is passed on
            // as null.
            intentRing.putExtra(Constants.EXTRA_LOBBY_ID, extraMap.get("lobby_id"));
            intentRing.putExtra(Constants.EXTRA_ROOM_ID, extraMap.get("room_id"));
            intentRing.putExtra(Constants.EXTRA_CITY_NAME, extraMap.get("city_1")+extraMap.get("city_2")+extraMap.get("city_3"));
            intentRing.putExtra(Constants.EXTRA_COMMUNITY_NAME, extraMap.get("community_name"));
            intentRing.putExtra(Constants.EXTRA_LOBBY_NAME, extraMap.get("lobby_name"));
            intentRing.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, extraMap.get("width"));
            intentRing.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, extraMap.get("height"));
            context.startActivity(intentRing);
        }catch (Exception e){
            LogUtils.info("startRingActivity 出错");
            e.printStackTrace();
        }
    }

    /**
     * 设置来电铃声标志false
     */
    private void setRingFlagFalse() {
            // Clearing the static flag reopens call handling, since the AppCallin branches in
            // every callback require it to be false.
            Constants.ringFlag = false;
    }

    /**
     * 设置来电铃声标志True（当前不修改标志）
     */
    private void setRingFlagTrue(){
    }

}
