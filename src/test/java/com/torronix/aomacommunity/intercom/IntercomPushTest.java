package com.torronix.aomacommunity.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.sdk.android.push.PushCloud;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.service.NotificationService;
import com.torronix.aomacommunity.ui.IndoorAlarmListActivity;
import com.torronix.aomacommunity.ui.LoginActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PopupPushActivity;
import com.torronix.aomacommunity.ui.RingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import standin.IntercomEndpoints;

public class IntercomPushTest extends IntercomCase {

    /**
     * Returns the first posted notification whose EXTRA_TITLE equals title. The comparison is
     * title.equals, so a notification without a title never matches. When none matches, the test
     * fails and the message names the title.
     */
    private static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** The resident is sent back to the login screen, which tells why. */
    private void loggedOut(MainActivity main, ServiceController<CoreService> core) {
        // The login screen is awaited first, so the checks below run only once the app has got as
        // far as asking for it.
        LoginActivity login = awaitNext(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(null, Caches.getUserQuery());
        assertEquals("您的账号已在其他地方登录或已退出，请重新登录",
                ((TextView) latestDialog().findViewById(R.id.info_dialog_text_info)).getText().toString());
        assertFalse(login.isFinishing());
        stoppedItself(core);
        waitFor("the door link to close", () -> !doors.isLoggedOn(PHONE));
    }

    /**
     * Both logout tests end in loggedOut, so a push logout and a door server logout must leave the
     * app in the same state.
     */
    @Test
    public void forcedLogoutByPush() {
        MainActivity main = signedIn();
        ServiceController<CoreService> core = linkUp();
        assertTrue(IntercomEndpoints.forceLogout(server, PHONE));
        loggedOut(main, core);
    }

    @Test
    public void forcedLogoutByTheDoorServer() {
        MainActivity main = signedIn();
        ServiceController<CoreService> core = linkUp();
        assertTrue(doors.forceLogout(PHONE));
        loggedOut(main, core);
    }

    @Test
    public void passThroughMessageReportsTapAndRemoval() throws Exception {
        signedIn();
        // PushCloud records a tap or a removal under the id that sendMessage returns, which ties
        // both later checks to this one message.
        String id = PushCloud.sendMessage(Settings.getDeviceID(), "物业通知", "明天上午停水");
        settle();
        Notification shown = notification("物业通知");
        assertEquals("明天上午停水", shown.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent does not run the service it targets, so
        // run(NotificationService.class) starts that service by hand for its report to reach
        // PushCloud. The same holds for the delete intent below.
        shown.contentIntent.send();
        run(NotificationService.class);
        assertTrue(PushCloud.CLICKED.contains(id));

        shown.deleteIntent.send();
        run(NotificationService.class);
        assertTrue(PushCloud.DISMISSED.contains(id));
    }

    /**
     * The body contains a percent sign and must reach EXTRA_TEXT exactly as sent.
     */
    @Test
    public void aMessageWithAPercentSignIsShown() {
        signedIn();
        PushCloud.sendMessage(Settings.getDeviceID(), "物业通知", "本月物业费优惠10%");
        settle();
        assertEquals("本月物业费优惠10%", notification("物业通知").extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Covers three cases. An alarm push opens the alarm list, both when it arrives and when it is
     * tapped. With the phone offline, a call push and a plain push carry no call time, and the
     * plain one has no MsgType either; a tap on each opens a popup that finishes at once. Back
     * online, a plain push starts nothing.
     */
    @Test
    public void tappedPushesWithoutCallTimeOrTypeDoNotCrash() throws Exception {
        signedIn();
        Map<String, String> alarm = new HashMap<>();
        alarm.put("MsgType", "IndoorAlarm");
        PushCloud.sendNotification(Settings.getDeviceID(), "室内机报警", "1栋1单元101 烟感", alarm, IntercomEndpoints.POPUP_ACTIVITY);
        // While online, the alarm push alone starts the alarm list, before any tap.
        awaitNext(IndoorAlarmListActivity.class);
        notification("室内机报警").contentIntent.send();
        awaitNext(IndoorAlarmListActivity.class);

        PushCloud.setOnline(Settings.getDeviceID(), false);
        Map<String, String> call = new HashMap<>();
        call.put("MsgType", "AppCallin");
        PushCloud.sendNotification(Settings.getDeviceID(), "访客来电", "1栋1单元门呼叫", call, IntercomEndpoints.POPUP_ACTIVITY);
        PushCloud.sendNotification(Settings.getDeviceID(), "物业通知", "明天上午停水", new HashMap<>(), IntercomEndpoints.POPUP_ACTIVITY);
        settle();
        notification("访客来电").contentIntent.send();
        assertTrue(awaitNext(PopupPushActivity.class).isFinishing());
        notification("物业通知").contentIntent.send();
        assertTrue(awaitNext(PopupPushActivity.class).isFinishing());
        settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        PushCloud.setOnline(Settings.getDeviceID(), true);
        PushCloud.sendNotification(Settings.getDeviceID(), "物业通知", "明天下午停电", new HashMap<>(), IntercomEndpoints.POPUP_ACTIVITY);
        settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void callToAPhoneOfflineRingsFromTheNotification() throws Exception {
        signedIn();
        PushCloud.setOnline(Settings.getDeviceID(), false);
        IntercomEndpoints.ringRoom(server, LOBBY, ROOM);
        settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        notification("访客来电").contentIntent.send();
        PopupPushActivity popup = awaitNext(PopupPushActivity.class);
        assertTrue(popup.isFinishing());
        destroyed(popup);
        // The keyguard is checked at each step: enabled once the popup is destroyed, disabled
        // while the ring screen shows, and enabled again after the back button closes it.
        assertTrue("the keyguard is back once the popup is gone", keyguardEnabled());
        RingActivity ring = awaitNext(RingActivity.class);
        // The ring screen names the ringing door, 1栋1单元门, which is LOBBY "1".
        assertEquals("1栋1单元门", ((TextView) ring.findViewById(R.id.ring_text_room)).getText().toString());
        assertFalse(keyguardEnabled());
        click(ring.findViewById(R.id.top_bar_btn_back));
        destroyed(ring);
        assertTrue("the keyguard is back after the call", keyguardEnabled());
    }

    /**
     * Reads the enabled flag from Robolectric's shadow of a fresh KeyguardLock. The tests call it
     * after each screen change.
     */
    private static boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
    }
}
