/*
 * Covers the indoor-unit photo screen reached from the smart-service and life-service hubs. It
 * checks the free-place hint built from the room's photo count, the upload of picked gallery
 * photos, and the room chooser shown when the resident holds more than one room. Picked photos
 * appear as tiles in a grid and are then sent to storage and reported to the room. Results are
 * judged by the server's room_photos list, the toasts and whether the loading dialog is left
 * showing, and one test swaps the count endpoint for a failing handler.
 */
package com.torronix.aomacommunity.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.LifeServiceListActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;
import com.torronix.aomacommunity.ui.UpPhotoActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** Photos to the indoor unit: pick photos, upload them to storage and report each to the room. */
public class CamerasUpPhotoTest extends CamerasTestCase {

    /**
     * The resident's seeded room, whose photo list every test checks.
     */
    private static final String ROOM = "10010101";

    @Test
    public void pickedPhotosTheStorageRefusesAreNotReportedToTheRoom() throws IOException {
        photo("garden.png", 0);
        photo("party.png", 2);
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_column_smart_service));
        click(next(SmartServiceActivity.class).findViewById(R.id.ll_up_photo));
        UpPhotoActivity screen = next(UpPhotoActivity.class);
        TextView hint = screen.findViewById(R.id.tv_upload);
        // The seeded room already holds two photos, the count asserted at the end, and the hint
        // offers 7 more.
        waitFor("the room's free places", () -> hint.getText().toString().equals("您还可以添加7张照片"));

        click(screen.findViewById(R.id.img_add));
        // Face counts do not matter here; both photos are simply picked.
        pick("garden.png", "party.png");
        GridLayout tiles = screen.findViewById(R.id.gl_layout);
        // Three children for two tiles: the grid holds one child besides the picked photos.
        waitFor("two tiles", () -> tiles.getChildCount() == 3);
        click(screen.findViewById(R.id.btn_update_pic));
        // the storage never gets them: OssUtils' hidden key id decodes to bytes no HTTP header may
        // carry, so the SDK fails each upload before sending
        waitForToast("相片上传失败");
        // After the failed upload the screen stays open, no dialog is left showing, and the room
        // still lists only its two earlier photos, so nothing was reported.
        assertFalse(screen.isFinishing());
        assertFalse(latestDialog().isShowing());
        assertEquals(2, server.data().room_photos.get(ROOM).size());
    }

    @Test
    public void aFailedCountLeavesNoLoadingDialog() {
        AtomicInteger asked = new AtomicInteger();
        // The count endpoint is replaced by a handler that counts each call and then throws, so
        // the request fails on the server side.
        server.register("/api/User/GetPhotoCountQuery", p -> {
            asked.incrementAndGet();
            throw new IllegalStateException("down");
        });
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_column_smart_service));
        click(next(SmartServiceActivity.class).findViewById(R.id.ll_up_photo));
        next(UpPhotoActivity.class);
        // Waiting for exactly one call and then settling lets the app's failure handling run
        // before the dialog is checked.
        waitFor("the count request", () -> asked.get() == 1);
        settle();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void aFullRoomChosenAmongSeveralTakesNoMorePhotos() {
        // A second room makes the screen ask which room to use, and nine old photos fill the first
        // room.
        server.data().user(PHONE).rooms.add("10010102");
        server.data().room_photos.put(ROOM, Collections.nCopies(9, "old.jpg"));
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_column_life_service));
        click(next(LifeServiceListActivity.class).findViewById(R.id.ll_up_photo));
        UpPhotoActivity screen = next(UpPhotoActivity.class);
        waitFor("the room chooser", () -> latestDialog() != null && latestDialog().isShowing()
                && visibleText(latestDialog().getWindow().getDecorView()).startsWith("选择房产"));
        Dialog chooser = latestDialog();
        // The chooser lists both rooms in the order the user record holds them, so row 0 is
        // 10010101, the full room.
        assertEquals("选择房产\n1栋101室\n1栋102室", visibleText(chooser.getWindow().getDecorView()));
        ListView rooms = chooser.findViewById(R.id.choice_dialog_list_view);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);

        TextView hint = screen.findViewById(R.id.tv_upload);
        waitFor("the full room", () -> hint.getText().toString().equals("室内机相册已满，无法继续添加照片"));
        // A full room shows the full-album hint and hides the upload button.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_update_pic).getVisibility());
    }
}
