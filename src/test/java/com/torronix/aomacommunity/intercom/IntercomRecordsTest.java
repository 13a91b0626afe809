package com.torronix.aomacommunity.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.ImageDialog;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.pull.MyListView;
import com.torronix.aomacommunity.framework.model.CallinQuery;
import com.torronix.aomacommunity.ui.IndoorAlarmListActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RingSettingActivity;
import com.torronix.aomacommunity.ui.RingSwitchActivity;
import com.torronix.aomacommunity.ui.VisitingListActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import standin.Data;
import standin.IntercomEndpoints;

public class IntercomRecordsTest extends IntercomCase {

    /**
     * getCount includes header and footer views, so both are subtracted. For example, 10 calls
     * with one header and one footer give 12 - 1 - 1 = 10.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void visitorListPagesShowsTheSnapshotAndDeletes() {
        MainActivity main = signedIn();
        click(main.findViewById(R.id.home_bar_visiting));
        VisitingListActivity visits = next(VisitingListActivity.class);
        MyListView list = visits.findViewById(R.id.visiting_list_list);
        // The first load must fill exactly PAGE_SIZE rows before the test asks for more.
        waitFor("the first page", () -> rows(list) == IntercomEndpoints.PAGE_SIZE);
        list.startLoadMore(); // the user scrolled to the end
        waitFor("the second page", () -> rows(list) == 11); // the room's eleventh call

        // row() is called here to lay the list out and to assert that a row shows the call. Child
        // 1 is then the first data row: position 1 is cast to a Visiting, so position 0 is the
        // header.
        row(list, "呼叫 1栋101室");
        click(list.getChildAt(1).findViewById(R.id.visiting_item_image_thumb));
        Dialog dialog = latestDialog();
        // A tap on the thumbnail must open an ImageDialog. The picture loads later, so its
        // drawable is polled.
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        ImageView picture = dialog.findViewById(R.id.image_dialog_image_picture);
        waitFor("the snapshot", () -> picture.getDrawable() != null);
        click(dialog.findViewById(R.id.image_dialog_btn_close));
        assertFalse(dialog.isShowing());

        // Tapping the subtitle puts the list into selection. From then on, each item tap counts
        // toward the delete button's label, which reads 删除(2) after two taps.
        click(visits.findViewById(R.id.visiting_list_top_bar).findViewById(R.id.top_bar_text_subtitle));
        row(list, "呼叫 1栋101室");
        click(list.getChildAt(1).findViewById(R.id.visiting_item));
        click(list.getChildAt(2).findViewById(R.id.visiting_item));
        Button delete = visits.findViewById(R.id.visiting_list_btn_delete);
        assertEquals("删除(2)", delete.getText().toString());
        // The ids are taken before the click, because the reload puts other calls at these
        // positions.
        List<String> gone = Arrays.asList(((CallinQuery.Visiting) list.getItemAtPosition(1)).getId(),
                ((CallinQuery.Visiting) list.getItemAtPosition(2)).getId());
        // The count is taken before the delete, so the wait can expect exactly two fewer calls.
        int calls = server.data().calls.size();
        click(delete);
        waitFor("the deletion", () -> server.data().calls.size() == calls - 2);
        for (Data.Call call : server.data().calls) {
            assertFalse(gone.contains(call.callin_id));
        }
        // This confirms the list itself has reloaded: position 1 no longer holds a deleted id.
        waitFor("the reload", () -> !gone.contains(((CallinQuery.Visiting) list.getItemAtPosition(1)).getId()));
    }

    @Test
    public void deletingEveryVisitEmptiesTheList() {
        // Only the call with callin_id "1" is kept, so the list has one row and deleting it
        // empties the server's calls.
        server.data().calls.removeIf(call -> !"1".equals(call.callin_id));
        MainActivity main = signedIn();
        click(main.findViewById(R.id.home_bar_visiting));
        VisitingListActivity visits = next(VisitingListActivity.class);
        MyListView list = visits.findViewById(R.id.visiting_list_list);
        waitFor("the visit", () -> rows(list) == 1);
        click(visits.findViewById(R.id.visiting_list_top_bar).findViewById(R.id.top_bar_text_subtitle));
        click(row(list, "呼叫 1栋101室").findViewById(R.id.visiting_item));
        click(visits.findViewById(R.id.visiting_list_btn_delete));
        // The empty reload shows up as the screen's error_no_more toast. The server and the row
        // count are checked after it.
        waitFor("the reload", () -> visits.getString(R.string.error_no_more).equals(toast()));
        assertTrue(server.data().calls.isEmpty());
        assertEquals(0, rows(list));
    }

    @Test
    public void indoorAlarmPushOpensTheAlarmListAndATapMarksItRead() {
        signedIn();
        Data.IndoorAlarm alarm = IntercomEndpoints.raiseIndoorAlarm(server, ROOM, "燃气报警", "防区2 厨房");
        IndoorAlarmListActivity alarms = awaitNext(IndoorAlarmListActivity.class);
        ListView list = alarms.findViewById(R.id.visiting_list_list);
        waitFor("the alarms", () -> rows(list) == 3);
        // note is the title view found before the tap. The last check shows that this same view
        // still carries the alarm's title after the row turns read.
        TextView note = row(list, "燃气报警").findViewById(R.id.visiting_item_text_title);
        assertEquals("防区2 厨房", ((TextView) row(list, "燃气报警").findViewById(R.id.visiting_item_text_text)).getText().toString());
        // An unread row has background 0xFFFFEFDB; after the tap the same row is 0xFFFFFFFF.
        assertEquals(0xFFFFEFDB, ((ColorDrawable) row(list, "燃气报警").getBackground()).getColor());

        click(row(list, "燃气报警").findViewById(R.id.visiting_item));
        waitFor("the alarm to be read", () -> "1".equals(alarm.isread));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(list, "燃气报警").getBackground()).getColor());
        assertEquals("燃气报警", note.getText().toString());
    }

    @Test
    public void ringSettingsSwitchAndTheSignedSwitchPage() {
        MainActivity main = signedIn();
        // Tab 1 holds the mine bar, which has the ring setting and ring switch entries.
        click(((TabWidget) main.findViewById(R.id.main_tabs)).getChildTabViewAt(1));
        click(main.findViewById(R.id.mine_bar_ring_setting));
        RingSettingActivity settings = next(RingSettingActivity.class);
        CheckBox video = settings.findViewById(R.id.ring_setting_check_video);
        CheckBox vibrate = settings.findViewById(R.id.ring_setting_check_vibrate);
        CheckBox auto = settings.findViewById(R.id.ring_setting_check_zdjt);
        // The defaults are video and vibrate on and the zdjt box off. Each click below flips one
        // box, and Settings must follow.
        assertTrue(video.isChecked() && vibrate.isChecked() && !auto.isChecked());
        click(video);
        click(vibrate);
        click(auto);
        assertFalse(Settings.isVideo());
        assertFalse(Settings.isVibrate());
        assertTrue(Settings.isZDJT());

        click(main.findViewById(R.id.mine_bar_ring_switch));
        RingSwitchActivity ringSwitch = next(RingSwitchActivity.class);
        // The switch page loads a web view. Its URL is built from the aoma.host system property
        // and a port, and carries the resident's phone and community 1001 as query values.
        String url = shadowOf(((ProgressWebView) ringSwitch.findViewById(R.id.ring_switch_progress_web)).getWebView())
                .getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + System.getProperty("aoma.host") + ":"));
        assertTrue(url, url.contains("/AppView/House/VideoIntercom?"));
        assertTrue(url, url.contains("user_phone=" + PHONE));
        assertTrue(url, url.contains("community_id=1001"));
    }
}
