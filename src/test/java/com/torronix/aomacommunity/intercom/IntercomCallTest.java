/*
 * Tests an incoming door call on RingActivity: answering by speaker or earpiece, opening the door,
 * hanging up, the talk and ring time limits, a visitor hanging up first, and a call too old to
 * ring. Each test signs in, usually brings up the door link, has the door ring, then advances the
 * clock with idle in seconds. It checks the renderer's hearing state, vibration, toasts, the lines
 * sent to the doors and which screen comes next.
 */
package com.torronix.aomacommunity.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.peergine.android.livemulti.pgLibLiveMultiRender;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RingActivity;
import com.torronix.aomacommunity.ui.VisitingListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.IntercomEndpoints;

public class IntercomCallTest extends IntercomCase {

    private static Vibrator vibrator() {
        // Read from the application context, so the shadow reports vibration started by any
        // screen.
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void answerTheDoorOpenItAndHangUp() throws Exception {
        signedIn();
        linkUp();
        RingActivity ring = ring();
        assertEquals("1栋1单元门", ((TextView) ring.findViewById(R.id.ring_text_room)).getText().toString());
        assertTrue("rings with vibration", shadowOf(vibrator()).isVibrating());
        idle(2); // the renderer logs in, connects 1.5 s later and the door's video arrives
        assertEquals(View.VISIBLE, ring.findViewById(R.id.ring_video).getVisibility());
        assertFalse(pgLibLiveMultiRender.isHearing(LOBBY));

        click(ring.findViewById(R.id.ring_btn_accept));
        // Accepting sends the door the answer line with call index 1 and the room.
        assertEquals("AndroidCallon 1 " + ROOM, line("AndroidCallon"));
        waitFor("the talk screen", () -> ring.findViewById(R.id.ring_layer_bottom).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ring.findViewById(R.id.ring_btn_drop).getVisibility());
        assertTrue(pgLibLiveMultiRender.isHearing(LOBBY));
        assertFalse(shadowOf(vibrator()).isVibrating());

        // The key button opens the LOBBY door and then shows the success toast.
        click(ring.findViewById(R.id.ring_btn_key));
        waitFor("the door to open", () -> doors.opened.contains(LOBBY));
        waitFor("the notice", () -> "开门成功".equals(toast()));

        // Dropping sends the hang-up line, finishes the ring screen, stops the door audio and
        // returns to MainActivity.
        click(ring.findViewById(R.id.ring_btn_drop));
        assertEquals("AndroidCalloff 1", line("AndroidCalloff"));
        assertTrue(ring.isFinishing());
        assertFalse(pgLibLiveMultiRender.isHearing(LOBBY));
        next(MainActivity.class);
    }

    @Test
    public void earpieceAnswerEndsAtTheTalkLimit() throws Exception {
        signedIn();
        linkUp();
        RingActivity ring = ring();
        idle(2);
        // The earpiece button answers in call mode with the speakerphone off.
        click(ring.findViewById(R.id.ring_btn_ear));
        assertEquals("AndroidCallon 1 " + ROOM, line("AndroidCallon"));
        AudioManager audio = (AudioManager) ring.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        waitFor("the talk screen", () -> pgLibLiveMultiRender.isHearing(LOBBY));

        idle(40); // past the ring limit: answered calls run on
        assertFalse(ring.isFinishing());
        // At 61 s of idling since the ring the answered call still runs; by 65 s it ends with the
        // talk-limit toast.
        idle(19);
        assertFalse(ring.isFinishing());
        idle(4);
        assertTrue(ring.isFinishing());
        assertEquals("通话时间到，自动结束通话", toast());
    }

    @Test
    public void unansweredCallEndsAtTheRingLimitAndRingsAsSet() {
        Settings.setIsVibrate(false);
        // Vibration is off, and the ZDJT setting gives the auto-answer noted below.
        Settings.setZDJT(true);
        signedIn();
        RingActivity ring = ring();
        assertFalse("vibration is off", shadowOf(vibrator()).isVibrating());
        idle(2); // auto-answer: the door's audio plays without a tap
        assertTrue(pgLibLiveMultiRender.isHearing(LOBBY));
        // At 30 s the unanswered call still rings; by 34 s it has ended with the no-answer toast.
        idle(28);
        assertFalse(ring.isFinishing());
        idle(4);
        assertTrue(ring.isFinishing());
        assertEquals("没有接听，结束呼叫", toast());
    }

    @Test
    public void visitorHangsUpBeforeTheAnswer() throws Exception {
        signedIn();
        linkUp();
        RingActivity ring = ring();
        // The door reports that the visitor hung up before any answer.
        doors.send(PHONE, "LobbyCalloff");
        waitFor("the call to end", ring::isFinishing);
        assertEquals("访客已挂断", toast());
        assertFalse(Constants.ringFlag);
        next(MainActivity.class);
        // the ringing frames stop with the screen
        destroyed(ring);
        // The pauses and settle give ring threads time to stop; startsWith also matches
        // RingActivity's inner and anonymous classes.
        Thread.sleep(400);
        settle();
        Thread.sleep(400);
        assertFalse(Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(RingActivity.class.getName()))));
    }

    @Test
    public void expiredCallOpensTheVisitorList() {
        signedIn();
        // The call's timestamp is 31 s in the past, so no ring screen opens and the visitor list
        // opens instead.
        IntercomEndpoints.ringRoom(server, LOBBY, ROOM, System.currentTimeMillis() / 1000 - 31);
        awaitNext(VisitingListActivity.class);
        assertFalse(Constants.ringFlag);
        assertEquals(13, server.data().calls.size()); // yet the call is logged
    }
}
