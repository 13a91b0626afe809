/*
 * Handles a tapped push notification and routes it by its MsgType extra. A call-in tapped within
 * 30 seconds wakes and unlocks the device and opens RingActivity with the caller's details; an
 * older one opens the visiting list. A logout broadcasts the logout action, an indoor alarm opens
 * the alarm list for a logged-in user, and any other type only clears the shared
 * Constants.ringFlag. The keyguard lock taken on wakeup is kept in kl so that onDestroy can
 * re-enable it.
 */
package com.torronix.aomacommunity.ui;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.utility.LogUtils;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    /**
     * Set only by wakeUpAndUnlock, so it stays null unless a recent call-in woke the device.
     */
    private KeyguardManager.KeyguardLock kl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The call screen keeps the keyguard off with its own lock from here on.
        if (kl != null) {
            kl.reenableKeyguard();
        }
        super.onDestroy();
    }

    /**
     * 每次点击通知的时候就会调用该方法
     *
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        String text = extraMap.toString();
        LogUtils.info(PopupPushActivity.class, "title" + title + ", s1: " + summary + ", map: " + text);
        Log.d("qiquan", "title" + title + ", s1: " + summary + ", map: " + extraMap.toString());

        // A call-in is handled only while ringFlag is false. When the flag is set, the message
        // falls through to the last branch, which just clears the flag.
        if ("AppCallin".equals(extraMap.get("MsgType"))&&!Constants.ringFlag) {
            try {
                long delayTime = System.currentTimeMillis()-Long.parseLong(extraMap.get("callin_time"));
                LogUtils.info(PopupPushActivity.class,"延迟点击时间"+delayTime);
                // Subtracts callin_time from the current time in whole seconds. Example: now
                // 1,000,020 and callin_time 1,000,000 give 20, which is under 30, so the ring
                // screen opens. A missing or non-numeric callin_time makes parseLong throw
                // NumberFormatException, which is caught below, and nothing opens.
                long lastTime = System.currentTimeMillis()/1000-Long.parseLong(extraMap.get("callin_time"));
                if (lastTime<30){//点击推送后时间小于30秒,进入视频通话界面
                    wakeUpAndUnlock(this);
                    Intent intent = new Intent(PopupPushActivity.this,RingActivity.class);
                    // Starts RingActivity in a new task; the extra flag is added only on API level
                    // 26 and above.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if ((Build.VERSION.SDK_INT >= 26)) {
                        intent.addFlags(0x01000000);
                    }
                    intent.putExtra(Constants.EXTRA_LOBBY_ID,extraMap.get("lobby_id"));
                    intent.putExtra(Constants.EXTRA_ROOM_ID,extraMap.get("room_id"));
                    // The city name is the three city parts joined with no separator.
                    intent.putExtra(Constants.EXTRA_CITY_NAME,extraMap.get("city_1")+extraMap.get("city_2")+extraMap.get("city_3"));
                    intent.putExtra(Constants.EXTRA_COMMUNITY_NAME,extraMap.get("community_name"));
                    intent.putExtra(Constants.EXTRA_LOBBY_NAME,extraMap.get("lobby_name"));
                    intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH,extraMap.get("width"));
                    intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT,extraMap.get("height"));
                    startActivity(intent);
                }else {//跳转到来访记录界面
                    Intent intent = new Intent(PopupPushActivity.this,VisitingListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if ((Build.VERSION.SDK_INT >= 26)) {
                        intent.addFlags(0x01000000);
                    }
                    startActivity(intent);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if ("AppLogout".equals(extraMap.get("MsgType"))){
            Constants.ringFlag = false;
            // Logout is announced across the app by a broadcast from the application instance
            // instead of being handled here.
            AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
        }else if ("IndoorAlarm".equals(extraMap.get("MsgType"))){
            Constants.ringFlag = false;
            try {
                // Only a logged-in user is sent to the alarm list. Any exception while starting it
                // is logged and swallowed.
                if (Settings.isLogin()){
                    Intent intent = new Intent(AomaCommunity.getInstance(), IndoorAlarmListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if ((Build.VERSION.SDK_INT >= 26)) {
                        intent.addFlags(0x01000000);
                    }
                    AomaCommunity.getInstance().startActivity(intent);
                }
            }catch (Exception e){
                LogUtils.info("跳转activity 出错");
                e.printStackTrace();
            }
        }else {
            Constants.ringFlag = false;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void wakeUpAndUnlock(Context context) {
        //解锁
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Keeping this lock in kl is what lets onDestroy re-enable the keyguard later.
        kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Acquiring the lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. It is released right
        // away, so it only triggers the wake and does not keep the screen on.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "rx.android:bright");
        wl.acquire();
        wl.release();
    }
}
