package com.torronix.aomacommunity.intercom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.IntercomEndpoints;

/** What the intercom tests share: a resident signed in for push, the door link, a call. */
abstract class IntercomCase extends AppTestCase {

    static final String LOBBY = "1";
    static final String ROOM = "10010101";

    private final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * The ring sound loops; a looping clip as short as the base's spins the looper's idleFor, so
     * here the sounds outlast every wait of these tests.
     */
    @Before
    public void longSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * After the base has closed the screens and stopped the servers: the services the test ran
     * stop too, and the app's door link threads end before the next test starts its servers.
     */
    @Rule
    public final TestRule quietLink = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            try {
                base.evaluate();
            } finally {
                for (ServiceController<?> service : services) {
                    service.destroy();
                }
                long end = System.currentTimeMillis() + 5000;
                while (linkThreads() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
            }
        }
    };

    private static boolean linkThreads() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(SocketTask.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Push starts when the resident agrees to the privacy policy on the launcher; then the login. */
    MainActivity signedIn() {
        AomaCommunity.getInstance().activityInitPush();
        MainActivity main = loggedIn();
        settle();
        return main;
    }

    /** Runs the door link's service the app started (Robolectric does not) and waits for the link. */
    ServiceController<CoreService> linkUp() {
        ServiceController<CoreService> core = run(CoreService.class);
        waitFor("the door link", () -> doors.isLoggedOn(PHONE));
        return core;
    }

    /** Runs the service of the type the app started last (Robolectric does not run services). */
    <T extends Service> ServiceController<T> run(Class<T> type) {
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
    void stoppedItself(ServiceController<?> service) {
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        services.remove(service);
        service.destroy();
    }

    /** A visitor rings the resident's room from the unit door; the call screen the push opens. */
    RingActivity ring() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IntercomEndpoints.ringRoom(server, LOBBY, ROOM);
        return awaitNext(RingActivity.class);
    }

    /** The next activity the app asks for, once it asks (from any thread), started. */
    <T extends Activity> T awaitNext(Class<T> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** The row of a list that shows the text, after the list has laid out its rows. */
    static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + visibleText(list));
    }

    /** The door server's next line from the app that starts with prefix. */
    String line(String prefix) throws InterruptedException {
        String line = doors.awaitLine(prefix, 5000);
        settle();
        return line;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
