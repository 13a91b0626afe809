package com.torronix.aomacommunity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.alibaba.sdk.android.push.PushCloud;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.ui.LoginActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.robolectric.shadows.ShadowMediaPlayer;

import standin.CameraCloudServer;
import standin.CommunityServer;
import standin.DoorServer;
import standin.OssServer;
import standin.ZigbeeGateway;

/**
 * Runs the app under Robolectric against the stand-ins (community server, door server, camera
 * cloud; the object storage on port 80 only where a test asks for it), started fresh for each
 * test, with the in-memory stand-ins (gateway, device cloud, push) reset. Requests go to real loopback sockets, so waiting means letting the main looper run
 * until the answer has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected CommunityServer server;
    protected DoorServer doors;
    protected CameraCloudServer cloud;
    protected OssServer oss;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void startServer() {
        server = CommunityServer.start();
        doors = DoorServer.start(server.data());
        cloud = CameraCloudServer.start();
        ZigbeeGateway.reset();
        TuyaCloud.reset();
        PushCloud.reset();
        // the raw sounds are short silent clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Starts the object-storage stand-in (port 80) for a test that uploads pictures. */
    protected void startOss() {
        oss = OssServer.start();
    }

    @After
    public void stopServer() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        if (oss != null) {
            oss.stop();
        }
        cloud.stop();
        doors.stop();
        server.stop();
        // the app's door link is a process static: its threads end before the next test's servers start
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(SocketTask.class.getName())))) {
            settle();
        }
    }

    /** Runs the service of the type the app started (Robolectric does not run services by itself). */
    protected <T extends Service> ServiceController<T> run(Class<T> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
                services.add(controller);
                return controller;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** A service that stopped itself is destroyed, as the system does. */
    protected void stoppedItself(ServiceController<?> service) {
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        services.remove(service);
        service.destroy();
    }

    /** An activity that finished is destroyed, as the system does. */
    protected void destroyed(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controllers.remove(controller);
                controller.pause().stop().destroy();
                return;
            }
        }
    }

    /** Logs the seeded resident in through the login screen and returns the home screen. */
    protected MainActivity loggedIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_input_box_user_phone, PHONE);
        type(login, R.id.login_input_box_password, PASSWORD);
        click(login.findViewById(R.id.login_btn_login));
        Intent[] main = new Intent[1];
        waitFor("the home screen", () -> (main[0] = nextStarted()) != null);
        return start(MainActivity.class, main[0]);
    }

    /** Types into the edit field of an InputBoxView. */
    protected static void type(Activity activity, int inputBoxId, String text) {
        ((android.widget.EditText) activity.findViewById(inputBoxId).findViewById(R.id.input_box_edit)).setText(text);
    }

    /** Lets the main looper run until the condition holds, or fails after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's pending work (and the server's answers) settle for a short while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The activity the app asked for last, started as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return start(type, intent);
    }

    /** The next activity intent the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown on the screen or dialog, in order. */
    protected static String visibleText(View root) {
        StringBuilder builder = new StringBuilder();
        collect(root, builder);
        return builder.toString().trim();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                builder.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
