package com.torronix.aomacommunity.intercom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RingActivity;

import org.junit.After;
import org.junit.Before;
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

    @After
    public void stopServices() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    /** Push starts when the resident agrees to the privacy policy on the launcher; then the login. */
    MainActivity signedIn() {
        AomaCommunity.getInstance().activityInitPush();
        MainActivity main = loggedIn();
        settle();
        return main;
    }

    /** Runs the services the app started (Robolectric does not) and waits for the door link. */
    void linkUp() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(CoreService.class.getName())) {
                run(CoreService.class, intent);
            }
        }
        waitFor("the door link", () -> doors.isLoggedOn(PHONE));
    }

    <T extends Service> T run(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** A visitor rings the resident's room from the unit door; the call screen the push opens. */
    RingActivity ring() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IntercomEndpoints.ringRoom(server, LOBBY, ROOM);
        Intent[] intent = new Intent[1];
        waitFor("the call screen", () -> (intent[0] = nextStarted()) != null);
        return start(RingActivity.class, intent[0]);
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
