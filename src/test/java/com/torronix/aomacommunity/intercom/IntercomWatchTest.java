package com.torronix.aomacommunity.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peergine.android.livemulti.pgLibLiveMultiRender;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.LobbyObserverDetailActivity;
import com.torronix.aomacommunity.ui.LobbyObserverListActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RingActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;

import org.junit.Test;

public class IntercomWatchTest extends IntercomCase {

    /** Home → smart service → lobby watch: the doors list, with the watch of the unit door asked for. */
    private LobbyObserverListActivity askToWatch() throws Exception {
        MainActivity main = signedIn();
        // The door link must be up before the request, because the watch request reaches the door
        // server as a line over that link.
        linkUp();
        click(main.findViewById(R.id.home_column_smart_service));
        SmartServiceActivity smart = next(SmartServiceActivity.class);
        click(smart.findViewById(R.id.smart_service_bar_lobby_observer));
        LobbyObserverListActivity list = next(LobbyObserverListActivity.class);
        ExpandableListView doorList = list.findViewById(R.id.lobby_observer_list_list);
        // Two door groups must load. The first group's row is only checked for showing some text.
        waitFor("the doors", () -> doorList.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(visibleText(row(doorList, "阳光花园南大门")).length() > 0);
        click(row(doorList, "1栋1单元门").findViewById(R.id.lobby_observer_item_child_btn_watch));
        // Confirming the dialog sends the request. line() waits up to 5 seconds for it, and the 1
        // in "AppWatchBeg 1" is LOBBY.
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        assertEquals("AppWatchBeg 1", line("AppWatchBeg"));
        return list;
    }

    private LobbyObserverDetailActivity watch() throws Exception {
        askToWatch();
        LobbyObserverDetailActivity detail = awaitNext(LobbyObserverDetailActivity.class);
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lobby_observer_detail_video).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lobby_observer_detail_frame_time).getVisibility());
        assertTrue(pgLibLiveMultiRender.isHearing(LOBBY));
        return detail;
    }

    private static String countdown(LobbyObserverDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.lobby_observer_detail_text_time)).getText().toString();
    }

    @Test
    public void watchTheDoorOpenItAndGoBack() throws Exception {
        LobbyObserverDetailActivity detail = watch();
        // The countdown starts at 30 and follows the main looper's clock, so after idle(5) it is
        // below 30.
        assertEquals("30", countdown(detail));
        idle(5);
        assertTrue(Integer.parseInt(countdown(detail)) < 30);

        click(detail.findViewById(R.id.lobby_observer_detail_btn_key));
        waitFor("the door to open", () -> doors.opened.contains(LOBBY));

        click(detail.findViewById(R.id.lobby_observer_detail_top_bar).findViewById(R.id.top_bar_btn_back));
        // Back sends "AppWatchEnd 1", finishes the screen and stops the audio.
        assertEquals("AppWatchEnd 1", line("AppWatchEnd"));
        assertTrue(detail.isFinishing());
        assertFalse(pgLibLiveMultiRender.isHearing(LOBBY));
    }

    @Test
    public void theEnlargeAndShrinkButtonsTurnTheScreen() throws Exception {
        LobbyObserverDetailActivity detail = watch();
        click(detail.findViewById(R.id.lobby_observer_detail_btn_change_big));
        // Enlarge asks for landscape, and shrink asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        click(detail.findViewById(R.id.lobby_observer_detail_btn_change_small));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    @Test
    public void laterVideoReportsKeepTheWatchShowing() throws Exception {
        LobbyObserverDetailActivity detail = watch();
        // the library reports the video's status again and again while it streams
        detail.event("VideoStatus", pgLibLiveMultiRender.VIDEO_STATUS, LOBBY);
        // A repeated VideoStatus event must neither finish the screen nor hide the video.
        settle();
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lobby_observer_detail_video).getVisibility());
    }

    @Test
    public void watchEndsWhenTheCountdownRunsOut() throws Exception {
        LobbyObserverDetailActivity detail = watch();
        // Against a 30-second countdown, 28 seconds keep the watch open; 3 more make 31, so it
        // shows 0 and finishes.
        idle(28);
        assertFalse(detail.isFinishing());
        idle(3);
        assertEquals("0", countdown(detail));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theDoorStationEndsTheWatch() throws Exception {
        LobbyObserverDetailActivity detail = watch();
        assertTrue(doors.endWatch(LOBBY));
        // The end comes from the door station over the link, so finishing is polled and not
        // asserted at once.
        waitFor("the watch to end", detail::isFinishing);
        assertFalse(pgLibLiveMultiRender.isHearing(LOBBY));
    }

    @Test
    public void busyDoorShowsItsMessage() throws Exception {
        // LOBBY is marked busy before the request, so the door refuses the watch. The doors list
        // stays open and shows the busy toast.
        doors.busyLobbies.add(LOBBY);
        LobbyObserverListActivity list = askToWatch();
        waitFor("the notice", () -> "门口机正忙，请稍后再试".equals(toast()));
        assertFalse(list.isFinishing());
    }

    @Test
    public void callDuringAWatchOpensTheCallScreen() throws Exception {
        LobbyObserverDetailActivity detail = watch();
        // A ring during a watch replaces the detail screen with the call screen. That screen names
        // the door and shows its video two seconds later.
        assertEquals(1, doors.ringRoom(LOBBY, ROOM));
        RingActivity ring = awaitNext(RingActivity.class);
        assertTrue(detail.isFinishing());
        assertEquals("1栋1单元门", ((TextView) ring.findViewById(R.id.ring_text_room)).getText().toString());
        idle(2);
        assertEquals(View.VISIBLE, ring.findViewById(R.id.ring_video).getVisibility());
    }
}
