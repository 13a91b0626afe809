/*
 * Drives the remote door, the shake and the visitor pass through the app's screens: each test
 * clicks views, then waits for the door server to receive a command line and for the toast that
 * follows. Door tests log in with the link up, read or set default keys in Settings per PHONE, and
 * check doors.opened for the doors the server opened, in order. The link's state is read from
 * SocketTask's static socket field, and one test stops and restarts the server to see the next
 * command connect again. The pass test checks its password with BluetoothTask and decodes its QR
 * bitmap with ZXing.
 */
package com.torronix.aomacommunity.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.BluetoothTask;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.ui.KeyListActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PassDetailActivity;
import com.torronix.aomacommunity.ui.PassListActivity;
import com.torronix.aomacommunity.ui.PersonalizeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DoorServer;

/** The remote door, the shake and the visitor pass, from the home screen on. */
public class DoorsJobTest extends DoorsTestCase {

    /**
     * Resolves a string resource on the Robolectric application, so lambdas can compare it with
     * the latest toast.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void keyListSetsTheDefaultKeyAndOpensTheDoor() throws Exception {
        MainActivity main = loggedInWithLink();
        click(main.findViewById(R.id.home_bar_key));
        KeyListActivity keys = next(KeyListActivity.class);
        ExpandableListView list = keys.findViewById(R.id.key_list_list);
        // The adapter is null until the doors load, hence the null check before counting the two
        // groups.
        waitFor("the doors", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // yard group first: [0] 小区大门, [1] 南大门, [2] 单元门, [3] 1栋1单元门
        assertTrue(visibleText(list), visibleText(list).contains("1栋1单元门"));
        // Tapping row [3] and confirming stores its door, "1", as PHONE's default unit key.
        tapRow(list, 3);
        confirm();
        assertEquals("1", Settings.getKeyUnit(PHONE));

        click(row(list, 3).findViewById(R.id.key_item_child_btn_key));
        // awaitLine waits up to 5000 ms for the exact command and gives null on timeout, which
        // fails the assertion.
        assertNotNull(doors.awaitLine("AndroidOpenDoor 1", 5000));
        waitFor("the success toast", () -> text(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[1]", doors.opened.toString());
    }

    @Test
    public void homeTilesAndTheShakeOpenTheDefaultDoors() throws Exception {
        MainActivity main = loggedInWithLink();
        // no default key yet: the dialog leads to the key list
        click(main.findViewById(R.id.home_bar_key_yard));
        assertTrue(visibleText(latestDialog().getWindow().getDecorView()).contains("您还没有设置默认小区大门钥匙"));
        confirm();
        next(KeyListActivity.class);

        // Sets the default yard key directly, so the second click on the tile sends the open
        // command for door 2.
        Settings.putKeyYard(PHONE, "2");
        click(main.findViewById(R.id.home_bar_key_yard));
        assertNotNull(doors.awaitLine("AndroidOpenDoor 2", 5000));
        waitFor("the success toast", () -> text(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));

        // Mine → 摇一摇开门 on, then a shake opens the default unit door
        Settings.putKeyUnit(PHONE, "1");
        click(((TabWidget) main.findViewById(R.id.main_tabs)).getChildTabViewAt(1));
        click(main.findViewById(R.id.shake_shake_layout));
        PersonalizeActivity shakeSetting = next(PersonalizeActivity.class);
        // The vibrate checkbox on this screen is the one that turns on isShakeShake.
        click(shakeSetting.findViewById(R.id.setting_check_vibrate));
        assertTrue(Settings.isShakeShake());
        // Clears the toast left by the yard door, so the wait below only passes on a new success
        // toast.
        ShadowToast.reset();
        shake();
        assertNotNull(doors.awaitLine("AndroidOpenDoor 1", 5000));
        waitFor("the success toast", () -> text(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
        // Both opens are recorded in order: yard door 2, then unit door 1 from the shake.
        assertEquals("[2, 1]", doors.opened.toString());
    }

    @Test
    public void aForeignDoorFailsAndTheLinkKeepsAliveAndComesBack() throws Exception {
        MainActivity main = loggedInWithLink();
        // Door 3 gets a failure toast and leaves opened empty, even though the command reaches the
        // server.
        Settings.putKeyUnit(PHONE, "3");
        click(main.findViewById(R.id.home_bar_key_unit));
        assertNotNull(doors.awaitLine("AndroidOpenDoor 3", 5000));
        waitFor("the failure toast", () -> text(R.string.open_door_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(doors.opened.isEmpty());

        // the core service's minute tick is the heartbeat
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
        assertNotNull(doors.awaitLine("AndroidHeartBeat", 5000));

        // the server drops the link and comes back: the next door command connects again
        doors.stop();
        waitFor("the app to close its end", () -> staticField(SocketTask.class, "socket") == null);
        doors = DoorServer.start(server.data());
        Settings.putKeyUnit(PHONE, "1");
        click(main.findViewById(R.id.home_bar_key_unit));
        assertNotNull(doors.awaitLine("AndroidOpenDoor 1", 5000));
        waitFor("the success toast", () -> text(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCallFromADoorWithASpaceInItsNameLeavesTheLinkWorking() throws Exception {
        MainActivity main = loggedInWithLink();
        // the name's space shifts the fields, so the video width read is not a number
        assertTrue(doors.send(PHONE, "LobbyCallin 1 10010101 广东省 深圳市 南山区 阳光小区 1栋 1单元门 640 480"));
        waitFor("the app to close its end", () -> staticField(SocketTask.class, "socket") == null);
        Settings.putKeyUnit(PHONE, "1");
        click(main.findViewById(R.id.home_bar_key_unit));
        assertNotNull(doors.awaitLine("AndroidOpenDoor 1", 5000));
        waitFor("the success toast", () -> text(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVisitorPassShowsTheTimePasswordAsTextAndQrAndSharesIt() throws Exception {
        // No link is needed, since the pass password and QR code are built inside the app.
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_pass));
        PassListActivity passes = next(PassListActivity.class);
        ExpandableListView list = passes.findViewById(R.id.pass_list_list);
        // Unlike the key list, the unit group comes first here, so 1栋1单元门 is at [1].
        waitFor("the doors", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        // unit group first: [0] 单元门, [1] 1栋1单元门, [2] 小区大门, [3] 南大门
        assertEquals("1栋1单元门", ((TextView) row(list, 1).findViewById(R.id.pass_item_child_text_name)).getText().toString());
        tapRow(list, 1);
        PassDetailActivity pass = next(PassDetailActivity.class);

        String password = ((TextView) pass.findViewById(R.id.pass_detail_text_password_content)).getText().toString();
        assertEquals(8, password.length());
        // the reader of door 1 (adr 1/1, a1 10, a2 20, a3 30) accepts it now
        assertEquals(0, BluetoothTask.getInstance().checkPassword(password, 1, 1, 10, 20, 30));
        assertEquals(1, BluetoothTask.getInstance().checkPassword(password, 1, 0, 11, 21, 31));
        // The private qrCode field is read by reflection; it is 640 × 640, and its 409,600 pixels
        // are decoded back to the password.
        Bitmap qr = (Bitmap) field(pass, "qrCode");
        assertEquals(640, qr.getWidth());
        int[] pixels = new int[640 * 640];
        qr.getPixels(pixels, 0, 640, 0, 0, 640, 640);
        assertEquals(password, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(640, 640, pixels)))).getText());

        // Copying puts the password in the clipboard's primary clip as the first item's text and
        // shows the copied toast.
        click(pass.findViewById(R.id.pass_detail_btn_copy));
        ClipboardManager clipboard = (ClipboardManager) pass.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text(R.string.pass_detail_password_copied), ShadowToast.getTextOfLatestToast());

        click(pass.findViewById(R.id.pass_detail_btn_share));
        choose(0);
        // The share starts a chooser; the real send intent is inside EXTRA_INTENT, and the text
        // share's EXTRA_TEXT contains the password.
        Intent text = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).contains(password));
        click(pass.findViewById(R.id.pass_detail_btn_share));
        choose(1);
        Intent image = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image share goes through the app's FileProvider, and the stream is read back through
        // the content resolver.
        assertEquals("com.torronix.aomacommunity.provider", uri.getAuthority());
        Bitmap shared = BitmapFactory.decodeStream(pass.getContentResolver().openInputStream(uri));
        assertEquals(640, shared.getWidth());
        // the avatar's file is not written over
        assertEquals("qr_code.jpg", uri.getLastPathSegment());
        assertEquals("picture.jpg", FileUtils.getPictureFile().getName());
    }

    private static void choose(int position) {
        ListView choices = latestDialog().findViewById(R.id.choice_dialog_list_view);
        // Settling first lets the list lay out, since getChildAt only returns rows that are
        // attached.
        settle();
        choices.performItemClick(choices.getChildAt(position), position, position);
        settle();
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField only sees fields declared on the object's own runtime class, not
        // inherited ones, and throws NoSuchFieldException otherwise.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
