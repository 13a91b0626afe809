/*
 * Tests the repair list and form, with and without photos. A text-only repair is checked for
 * blank-text refusal and the 200-character cap, then stored with `pic_state` "1" while the list
 * reloads. For photos, JPEGs are first written to the emulated public Pictures folder. The album
 * dialog caps the choice at two; the chosen photos are compressed, shown in the grid with an add
 * cell after them, and can be previewed. On submit they are uploaded to object storage, and the
 * repair stores their keys joined by "|" with `pic_state` "0". If storage is unreachable nothing
 * is sent. If the server refuses the create request, the uploaded objects are removed and a second
 * submit sends the photos again. Native graphics mode makes Bitmap encoding and decoding real.
 */
package com.torronix.aomacommunity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.ImageActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RepairActivity;
import com.torronix.aomacommunity.ui.RepairListActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import standin.CommunityEndpoints;
import standin.Data;
import standin.Reply;

/** Repairs: the list page and the form, with and without photos (native graphics decode the preview). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityRepairTest extends CommunityTestCase {

    @Test
    public void aRepairWithoutPhotosIsStoredAndTheListReloads() {
        RepairListActivity list = repairList();
        WebView page = web(list, R.id.repair_list_progress_web);
        page(page, "/AppWebView/PropertyRepairList");
        click(topRight(list, R.id.repair_list_top_bar, R.id.top_bar_text_subtitle));
        RepairActivity form = open(RepairActivity.class);

        EditText text = form.findViewById(R.id.repair_edit_repair_text);
        // Text made only of spaces counts as empty and is refused with `error_repair_text`.
        text.setText("   ");
        submit(form);
        assertEquals(form.getString(R.string.error_repair_text), toast());
        // `settle` lets any request that was started run, so an empty repair list proves nothing
        // was sent.
        settle();
        assertTrue(server.data().repairs.isEmpty());

        // Setting 250 characters leaves 200 in the field, so the field caps its input.
        text.setText("漏".repeat(250));
        assertEquals(200, text.length());
        text.setText("卫生间灯不亮");
        submit(form);
        confirmInfo();
        assertTrue(form.isFinishing());
        Data.Repair repair = server.data().repairs.get(0);
        assertEquals("卫生间灯不亮", repair.repair_text);
        // "1" marks a repair without photos; the photo test below expects "0".
        assertEquals("1", repair.pic_state);
        assertEquals("1001", repair.community_id);

        // The page is blanked so the next `page` check proves the list reloaded after the form's
        // result.
        page.loadUrl("about:blank");
        returnTo(list, form);
        page(page, "/AppWebView/PropertyRepairList");
    }

    @Test
    public void photosAreCompressedPreviewedAndUploaded() throws IOException {
        // External storage is marked as mounted so that the public Pictures directory can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Three plain 640×480 JPEGs give the album three choices.
        picture(new File(pictures, "leak.jpg"));
        picture(new File(pictures, "crack.jpg"));
        picture(new File(pictures, "door.jpg"));

        RepairActivity form = (RepairActivity) openForm();
        GridView grid = form.findViewById(R.id.repair_grid_grid);
        // the album lets two of the three pictures be picked
        cell(grid, 0).performClick();
        AlertDialog album = (AlertDialog) latestDialog();
        ListView choices = album.getListView();
        // All three rows are tapped, but only two stay checked, so the album enforces a limit of
        // two.
        for (int i = 0; i < 3; i++) {
            choices.performItemClick(null, i, i);
        }
        assertEquals(2, choices.getCheckedItemCount());
        click(album.getButton(DialogInterface.BUTTON_POSITIVE));
        // Three cells means the two compressed photos plus the add cell at position 2.
        waitFor("two compressed photos", () -> grid.getAdapter().getCount() == 3);
        cell(grid, 2).performClick();
        // With two photos already chosen, tapping the add cell only shows the limit toast,
        // formatted with 2.
        assertEquals(form.getString(R.string.repair_max_image, 2), toast());

        cell(grid, 0).performClick();
        choose(form.getString(R.string.repair_dialog_operate_preview));
        ImageActivity preview = open(ImageActivity.class);
        // The preview's content view holds the `ImageView` as its first child.
        ImageView shown = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(shown.getDrawable());
        // The preview is given a file URI, and that file exists on disk.
        assertTrue(new File(preview.getIntent().getData().getPath()).isFile());
        // Tapping the image closes the preview.
        click(shown);
        assertTrue(preview.isFinishing());

        // with the storage out of reach the repair is not sent
        ((EditText) form.findViewById(R.id.repair_edit_repair_text)).setText("墙面开裂，门框渗水");
        // Object storage has not been started yet, so the upload fails and no repair is stored.
        submit(form);
        waitFor("the upload failure", () -> form.getString(R.string.error_repair_image).equals(toast()));
        settle();
        assertTrue(server.data().repairs.isEmpty());

        // Once `startOss()` has run, the same submit uploads its photos and sends the repair.
        startOss();
        submit(form);
        confirmInfo();
        assertTrue(form.isFinishing());
        Data.Repair repair = server.data().repairs.get(0);
        assertEquals("0", repair.pic_state);
        // The keys are joined with "|"; `split` takes a regular expression, so the bar is escaped.
        String[] keys = repair.pic.split("\\|");
        assertEquals(2, keys.length);
        for (String key : keys) {
            assertTrue(key, key.startsWith("apprepair/REPAIR_"));
            // Each object is stored under "picone2/" plus its key, and none is empty.
            assertTrue(key, oss.objects().get("picone2/" + key).length > 0);
        }
        // The two photos get distinct keys, so one upload does not overwrite the other.
        assertFalse(keys[0].equals(keys[1]));
        // The album originals are left in place; only compressed copies are uploaded.
        for (String name : new String[] {"leak.jpg", "crack.jpg", "door.jpg"}) {
            assertTrue(name, new File(pictures, name).isFile());
        }
    }

    @Test
    public void aRefusedRepairIsSentAgainWithItsPhotos() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // pictures above Luban's 100 KB, so the copies uploaded are compressed ones
        noise(new File(pictures, "leak.jpg"));
        noise(new File(pictures, "crack.jpg"));
        RepairActivity form = openForm();
        GridView grid = form.findViewById(R.id.repair_grid_grid);
        cell(grid, 0).performClick();
        AlertDialog album = (AlertDialog) latestDialog();
        album.getListView().performItemClick(null, 0, 0);
        album.getListView().performItemClick(null, 1, 1);
        click(album.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("two compressed photos", () -> grid.getAdapter().getCount() == 3);
        startOss();

        // the server turns the first request down: its uploads are removed, the photos stay
        server.register("/api/User/PropertyRepairCreate", p -> Reply.fail("系统繁忙"));
        ((EditText) form.findViewById(R.id.repair_edit_repair_text)).setText("墙面开裂");
        submit(form);
        waitFor("the refusal", () -> form.getString(R.string.error_repair_image).equals(toast()));
        // After the refusal, the photos already uploaded are deleted from storage.
        waitFor("the uploads removed", () -> oss.objects().isEmpty());
        // Registering the normal endpoints again restores a working create request.
        CommunityEndpoints.register(server);
        submit(form);
        confirmInfo();
        // The resent repair still carries both photo keys.
        assertEquals(2, server.data().repairs.get(0).pic.split("\\|").length);
    }

    private RepairListActivity repairList() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_repair));
        return open(RepairListActivity.class);
    }

    private RepairActivity openForm() {
        RepairListActivity list = repairList();
        click(topRight(list, R.id.repair_list_top_bar, R.id.top_bar_text_subtitle));
        return open(RepairActivity.class);
    }

    private static void submit(RepairActivity form) {
        click(topRight(form, R.id.repair_top_bar, R.id.top_bar_text_subtitle));
    }

    /** The picture (or add button) of a grid cell, as the grid binds it. */
    private static ImageView cell(GridView grid, int position) {
        // `getView` with a null `convertView` builds a fresh cell exactly as the grid binds it,
        // along with its click handling.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.repair_item_image);
    }

    private static void picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff8d6e63);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void noise(File file) throws IOException {
        file.getParentFile().mkdirs();
        // The seed 7 makes the 1280×960 noise image the same on every run.
        Bitmap bitmap = Bitmap.createBitmap(new Random(7).ints(1280 * 960).toArray(), 1280, 960, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
