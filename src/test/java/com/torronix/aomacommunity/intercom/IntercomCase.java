package com.torronix.aomacommunity.intercom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RingActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.IntercomEndpoints;

/** What the intercom tests share: a resident signed in for push, the door link, a call. */
abstract class IntercomCase extends AppTestCase {

    static final String LOBBY = "1";
    static final String ROOM = "10010101";

    /**
     * The ring sound loops; a looping clip as short as the base's spins the looper's idleFor, so
     * here the sounds outlast every wait of these tests.
     */
    @Before
    public void longSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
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
