/*
 * Walks from the home screen's monitor bar to the community NVR list and to the IP camera lists,
 * checking which rows start the live view and which only toast the offline text. The NVR list is a
 * RecyclerView whose header rows fold their channels in and out, so row lays it out at a fixed
 * size before each lookup. The camera lists are ExpandableListViews that cameras waits to fill. A
 * started Intent is checked for its device and channel extras, and one is then launched to see the
 * stream's loading icon go.
 */
package com.torronix.aomacommunity.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.MonitorCommunityActivity;
import com.torronix.aomacommunity.ui.MonitorDetailActivity;
import com.torronix.aomacommunity.ui.MonitorIpCameraActivity;
import com.torronix.aomacommunity.ui.MonitorNvrLgActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Community CCTV: the NVR channels and the unit and floor cameras, from the home screen to the live view. */
public class CamerasMonitorTest extends AppTestCase {

    /**
     * The toast text for an offline channel or camera, read once from resources.
     */
    private static final String OFFLINE = RuntimeEnvironment.getApplication().getString(R.string.error_monitor_channel);

    @Test
    public void onlineNvrChannelPlaysAndOfflineOneDoesNotOpen() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_monitor));
        MonitorCommunityActivity menu = next(MonitorCommunityActivity.class);
        click(menu.findViewById(R.id.monitor_community_community));
        MonitorNvrLgActivity nvr = next(MonitorNvrLgActivity.class);
        RecyclerView list = nvr.findViewById(R.id.monitor_nvr_lg_recycleview);
        // Seven rows are the two NVR headers plus five channel rows: three under the first header
        // and two under the second, as the folding below shows.
        waitFor("both NVRs with their channels", () -> list.getAdapter().getItemCount() == 7);
        assertTrue(visibleText(row(list, 0)), visibleText(row(list, 0)).contains("阳光花园监控主机"));

        // Tapping the first header folds its three channels away, so 7 rows become 4 (two headers
        // and the second NVR's two channels); tapping it again restores 7.
        click(row(list, 0));
        assertEquals(4, list.getAdapter().getItemCount());
        click(row(list, 0));
        assertEquals(7, list.getAdapter().getItemCount());
        // Row 3 is the first NVR's third channel, shown offline; tapping it toasts and starts
        // nothing.
        assertTrue(visibleText(row(list, 3)).endsWith("离线"));
        click(row(list, 3));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        click(row(list, 2));
        // Row 2, an online channel, starts the detail screen with device NVR100101 and channel 1
        // as extras.
        Intent intent = nextStarted();
        assertEquals("NVR100101", intent.getStringExtra(Constants.EXTRA_DEVICE_ID));
        assertEquals(1, intent.getIntExtra(Constants.EXTRA_CHANNEL_ID, -1));
        MonitorDetailActivity detail = start(MonitorDetailActivity.class, intent);
        ImageView loading = detail.findViewById(R.id.monitor_detail_icon_loading);
        // The stream counts as playing once the loading icon is no longer visible.
        waitFor("the stream", () -> loading.getVisibility() != View.VISIBLE);
    }

    @Test
    public void unitAndFloorCamerasListTheirOwnType() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_monitor));
        MonitorCommunityActivity menu = next(MonitorCommunityActivity.class);
        click(menu.findViewById(R.id.monitor_community_camera));
        ExpandableListView units = cameras(next(MonitorIpCameraActivity.class), 2);
        assertTrue(visibleText(units).contains("2栋单元摄像机"));
        units.expandGroup(1);
        // With only group 1 open, the flat positions are group 0, group 1, then group 1's
        // children, so position 2 is group 1's first child, an offline camera.
        units.performItemClick(null, 2, 0);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        units.expandGroup(0);
        // Opening group 0 as well puts its first child at flat position 1, which starts the live
        // view for IPC100101.
        units.performItemClick(null, 1, 0);
        assertEquals("IPC100101", nextStarted().getStringExtra(Constants.EXTRA_DEVICE_ID));

        // the smart-service hub's floor shortcut names no monitor type
        click(main.findViewById(R.id.home_column_smart_service));
        SmartServiceActivity hub = next(SmartServiceActivity.class);
        click(hub.findViewById(R.id.smart_service_bar_monitor_floor));
        ExpandableListView floor = cameras(next(MonitorIpCameraActivity.class), 1);
        assertTrue(visibleText(floor).contains("楼层摄像机"));
    }

    @Test
    public void noFloorCameraLeavesNoLoadingDialog() {
        // Removing every floor camera leaves the storey list empty; the test checks that the
        // loading dialog is closed once the camera login has stored accessToken.
        server.data().cameras.removeIf(c -> "楼层摄像机".equals(c.device_name));
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_monitor));
        MonitorCommunityActivity menu = next(MonitorCommunityActivity.class);
        click(menu.findViewById(R.id.monitor_community_storey));
        MonitorIpCameraActivity screen = next(MonitorIpCameraActivity.class);
        waitFor("the camera login", () -> ReflectionHelpers.getField(screen, "accessToken") != null);
        assertFalse(latestDialog().isShowing());
    }

    private static ExpandableListView cameras(MonitorIpCameraActivity screen, int count) {
        ExpandableListView list = screen.findViewById(R.id.monitor_ip_camera_list);
        // Waits for the group count, settles so posted work runs, then asserts again, so a count
        // that changes after settling still fails.
        waitFor(count + " cameras", () -> list.getExpandableListAdapter().getGroupCount() == count);
        settle();
        assertEquals(count, list.getExpandableListAdapter().getGroupCount());
        return list;
    }

    /** The row at an adapter position, laid out as on screen. */
    private static View row(RecyclerView list, int position) {
        settle();
        // A measure and layout pass at a fixed 480 by 800 creates view holders for the positions
        // that fit; a position beyond that height would give no holder and fail on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
