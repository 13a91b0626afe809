/*
 * Runs the app's start and session flows against the local server. The first start shows the
 * server's launch ad and a consent dialog; accepting it leads to login, and refusing it leaves
 * through `System.exit`. A logged-in start runs a version check and a countdown, and a failed
 * version check still goes home exactly once. The login checks are for empty fields and a wrong
 * password. Further tests cover the home tabs and notice bar, the overlay prompt, imageless
 * banners, a re-login that fails on resume, logout versus exit from Mine, and back twice followed
 * by a quick restart. Server data or endpoints are changed to steer replies, and the app's
 * `Settings` and `Caches` are checked afterwards.
 */
package com.torronix.aomacommunity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.ui.LauncherActivity;
import com.torronix.aomacommunity.ui.LoginActivity;
import com.torronix.aomacommunity.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import standin.Data;
import standin.Reply;

/** The start's jobs: start, privacy consent, log in, the home shell, log out. */
public class StartJobsTest extends AppTestCase {

    @Test
    public void firstStartShowsTheServersAdThenConsentLeadsToLogin() {
        LauncherActivity launcher = start(LauncherActivity.class);
        // The ad counts as shown once its query is cached and the image file has been written with
        // content.
        waitFor("the launch ad", () -> Caches.getPicAd1Query() != null && FileUtils.getImageFileByLauncher().length() > 0);
        // The cached ad version must match the one the server holds.
        assertEquals(server.data().launch_ad.version, Caches.getPicAd1Query().getVersion());

        Dialog consent = latestDialog();
        assertTrue(visibleText(consent.getWindow().getDecorView()).contains("用户协议和隐私政策"));
        click(consent.findViewById(R.id.tv_ok));
        next(LoginActivity.class);
    }

    @Test
    public void refusingConsentLeavesTheApp() {
        start(LauncherActivity.class);
        SecurityManager before = System.getSecurityManager();
        // This manager turns `System.exit` into an `ExitCalled` carrying the status, and its empty
        // `checkPermission` lets every other check pass, including the restore in `finally`.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Cancelling consent should exit the process; if the click returns normally, the test
            // fails.
            click(latestDialog().findViewById(R.id.tv_cancel));
            fail("the app did not leave");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            // The previous manager is put back so that later tests can exit normally.
            System.setSecurityManager(before);
        }
        assertNull(nextStarted());
    }

    @Test
    public void loggedInStartChecksTheVersionAndGoesHome() {
        loggedIn();
        // This takes one pending start off the queue before the launcher runs, so that `next` sees
        // the launcher's own start.
        nextStarted();
        LauncherActivity launcher = start(LauncherActivity.class);
        // The launcher asks for permissions first; they are granted and answered before the
        // version check runs.
        grantRequestedPermissions(launcher);
        waitFor("the version check and countdown", () -> countdownShown(launcher));
        // The main looper is run for four seconds of virtual time so that the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        next(MainActivity.class);
    }

    @Test
    public void aFailedVersionCheckGoesHomeOnce() {
        loggedIn();
        nextStarted();
        // The version check now replies with an error code.
        server.register("/api/User/AndroidVerQuery", p -> Reply.code("e", "系统繁忙"));
        // A recent main-finished time is recorded before the launcher starts.
        Settings.setMainFinishedTime(System.currentTimeMillis());
        LauncherActivity launcher = start(LauncherActivity.class);
        grantRequestedPermissions(launcher);
        waitFor("the home screen", launcher::isFinishing);
        settle();
        // `filterEquals` compares the component, action, data, type and categories but not extras,
        // so every start of home is counted.
        Intent home = new Intent(launcher, MainActivity.class);
        int homes = 0;
        for (Intent started; (started = nextStarted()) != null; ) {
            if (home.filterEquals(started)) homes++;
        }
        // The failed check must still lead home exactly once, not once per path it takes.
        assertEquals(1, homes);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_btn_login));
        assertEquals(login.getString(R.string.error_user_phone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_input_box_user_phone, PHONE);
        click(login.findViewById(R.id.login_btn_login));
        assertEquals(login.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server, whose message is shown as a toast; no screen opens
        // and the login flag stays off.
        type(login, R.id.login_input_box_password, "654321");
        click(login.findViewById(R.id.login_btn_login));
        waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(Settings.isLogin());
    }

    @Test
    public void homeShowsTheCommunityTabsAndUnreadNotice() {
        MainActivity main = loggedIn();
        TextView title = main.findViewById(R.id.main_top_bar).findViewById(R.id.top_bar_text_title);
        // The title shows the resident's community name.
        assertEquals("阳光花园", title.getText().toString());
        View noticeBar = main.findViewById(R.id.main_notice_bar);
        waitFor("the notice bar", () -> noticeBar.getVisibility() == View.VISIBLE);
        assertTrue(visibleText(noticeBar).contains(server.data().notices.get(0).notice_msg));

        TabWidget tabs = main.findViewById(R.id.main_tabs);
        click(tabs.getChildAt(1));
        // Tapping tab 1 moves the pager to page 1, which shows the resident's phone.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_contents)).getCurrentItem());
        assertTrue(visibleText(main.findViewById(R.id.main_contents)).contains(PHONE));
    }

    @Test
    public void anOverlayGrantedInTheSettingsIsNotAskedForAgain() {
        // With both the app's flag and the system overlay permission set, no permission dialog may
        // appear.
        Settings.setIsAlertPermission(true);
        ShadowSettings.setCanDrawOverlays(true);
        loggedIn();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannersBelowOneWithoutAnImageStillShow() {
        // The data is locked because the server's own thread reads it.
        synchronized (server.data()) {
            Data.Banner empty = new Data.Banner();
            empty.id = "3";
            empty.file = "";
            server.data().banners.rows.add(empty);
        }
        MainActivity main = loggedIn();
        ViewGroup banner = main.findViewById(R.id.banner_view);
        // The pager is the first child of the banner's first child group; with the imageless
        // banner added it is expected to hold 2 pages.
        waitFor("the other banners", () -> ((ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getAdapter().getCount() == 2);
    }

    @Test
    public void theReLoginOnResumeLogsOutARemovedAccount() {
        MainActivity main = loggedIn();
        settle();
        synchronized (server.data()) {
            // Removing the account makes the re-login on resume fail.
            server.data().users.remove(server.data().user(PHONE));
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Intent[] login = new Intent[1];
        // Started intents are drained until one of them is the login screen.
        waitFor("the login screen", () -> (login[0] = nextStarted()) != null
                && LoginActivity.class.getName().equals(login[0].getComponent().getClassName()));
        // The failed re-login clears the cached user and the saved password message.
        assertNull(Caches.getUserQuery());
        assertEquals("", Settings.getPasswordMsg());

        // The next start shows the consent dialog again, as on a first start.
        start(LauncherActivity.class);
        assertNotNull(latestDialog().findViewById(R.id.tv_ok));
    }

    @Test
    public void logoutFromMineTellsTheServerAndTheNextStartGoesToLogin() {
        MainActivity main = loggedIn();
        settle();
        assertTrue(server.data().user(PHONE).signed_in);
        click(main.findViewById(R.id.mine_bar_exit));
        ListView choices = latestDialog().findViewById(R.id.choice_dialog_list_view);
        // Row 0 of the exit choices logs out; row 1, used below, only exits.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        // The wait ends when the server has marked the user signed out and the home screen has
        // finished.
        waitFor("the login screen", () -> !server.data().user(PHONE).signed_in && main.isFinishing());
        next(LoginActivity.class);
        assertFalse(Settings.isLogin());

        start(LauncherActivity.class);
        assertNotNull(latestDialog().findViewById(R.id.tv_ok));
    }

    @Test
    public void exitFromMineStopsTheLinkButKeepsTheLogin() {
        MainActivity main = loggedIn();
        settle();
        Settings.setMainFinishedTime(System.currentTimeMillis());
        click(main.findViewById(R.id.mine_bar_exit));
        ListView choices = latestDialog().findViewById(R.id.choice_dialog_list_view);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        assertTrue(main.isFinishing());
        // Exit stops `CoreService` but leaves the login and the server session in place.
        assertEquals(CoreService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The finish time set just before is reset to 0 by exit.
        assertEquals(0, Settings.getMainFinishedTime());
        assertTrue(Settings.isLogin());
        assertTrue(server.data().user(PHONE).signed_in);
    }

    @Test
    public void backTwiceLeavesAndAStartWithinTenMinutesSkipsTheCountdown() {
        MainActivity main = loggedIn();
        settle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only arms the exit; the second one finishes home.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        Caches.setUserQuery("");
        LauncherActivity launcher = start(LauncherActivity.class);
        grantRequestedPermissions(launcher);
        // no cached user: the launcher asks the server for it, then goes home without counting down
        waitFor("the home screen", () -> Caches.getUserQuery() != null && launcher.isFinishing());
        // The launcher went home without a countdown on the skip label.
        assertFalse(countdownShown(launcher));
        next(MainActivity.class);
    }

    static boolean countdownShown(LauncherActivity launcher) {
        // A running countdown shows a digit followed by a space and any text on the skip label.
        return ((TextView) launcher.findViewById(R.id.launcher_text_skip)).getText().toString().matches("\\d .*");
    }

    /** Grants what the activity asked for and answers it, as the system does. */
    static void grantRequestedPermissions(Activity activity) {
        // The last permission request is granted on the application, and then its callback is
        // called with every result set to granted, as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * As a `SecurityException` thrown from `checkExit`, `ExitCalled` propagates out of
     * `System.exit` to the test.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
