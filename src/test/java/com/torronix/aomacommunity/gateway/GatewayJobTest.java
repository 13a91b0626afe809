/*
 * Tests the app's smart-home gateway flows: signing in by typing or by scanned QR code, listing,
 * switching and renaming devices, permit-join, and running, deleting and creating scenes,
 * including the automatic 全开 and 全关 scenes. Each test reaches its screen through helpers that
 * click from the main activity's smart-service tile onward (smartHome, openLogin, signedIn,
 * openDevices, openScenes, addScene). Before acting, each of those helpers waits until the
 * screen's RecyclerView shows an expected row count. Assertions check both the UI (toasts, row
 * text, visibility, drawables) and the state held by ZigbeeGateway.get() and Settings. Activities
 * a test starts itself through own are collected in mine and torn down by closeOwn after every
 * test.
 */
package com.torronix.aomacommunity.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fbee.zllctl.DeviceInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.InputText;
import com.torronix.aomacommunity.ui.AddSmartHomeSenceActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.MonitorIpCameraActivity;
import com.torronix.aomacommunity.ui.SmartHomeDevicesActivity;
import com.torronix.aomacommunity.ui.SmartHomeLoginActivity;
import com.torronix.aomacommunity.ui.SmartHomeLoginScanActivity;
import com.torronix.aomacommunity.ui.SmartHomeMainActivity;
import com.torronix.aomacommunity.ui.SmartHomeSenceActivity;
import com.torronix.aomacommunity.ui.SmartHomeSenceDetailActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ZigbeeGateway;

/** The home gateway jobs, from the home screen's smart-service tile on, against the gateway stand-in. */
public class GatewayJobTest extends AppTestCase {

    /**
     * The gateway account that every successful sign-in uses; the error test swaps in FB000000 as
     * a user the gateway does not know.
     */
    private static final String USER = "FB10A7C3";
    /**
     * Password paired with USER; the error test uses 654321 and an empty string to get the
     * wrong-password and generic errors.
     */
    private static final String GW_PASSWORD = "123456";

    // --- sign in ---

    @Test
    public void signInTyped() {
        // openLogin goes home screen, then gateway tile, then login screen.
        SmartHomeLoginActivity login = openLogin(smartHome());
        InputText user = login.findViewById(R.id.smarthomelogin_input_box_user_phone);
        // The account field's label and hint are checked before anything is typed into it.
        assertEquals("账号", user.getTextView().getText().toString());
        assertEquals("请输入网关账号", user.getEditText().getHint().toString());
        fill(login, USER, GW_PASSWORD);
        click(login.findViewById(R.id.smarthomelogin_btn_login));
        // The login reply comes back later, so the test waits for the screen to finish instead of
        // asserting right after the click.
        waitFor("the login screen to close", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores the flag, the user and the password in Settings;
        // homeReconnectsWithTheStoredAccount relies on exactly these three values.
        assertTrue(Settings.isSmartHomeLogin());
        assertEquals(USER, Settings.getSmartHomeUser());
        assertEquals(GW_PASSWORD, Settings.getSmartHomePasswordMsg());
    }

    @Test
    public void signInByQrCode() {
        SmartHomeLoginActivity login = openLogin(smartHome());
        // The QR icon on the login screen's top bar asks for the scan screen.
        click(login.findViewById(R.id.top_bar_orcode_right));
        // own builds that scan screen with a controller the test keeps, so that its result code
        // and result intent can be read below.
        ActivityController<SmartHomeLoginScanActivity> scan = own(SmartHomeLoginScanActivity.class);
        DecoratedBarcodeView view = scan.get().findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);
        // The scanner's private callback is called directly with a decoded QR_CODE result, so no
        // camera is needed; the text is AOMAGTFB10A7C3pass123456, and the field asserts below
        // expect the login screen to split it back into FB10A7C3 and 123456.
        ReflectionHelpers.<BarcodeCallback>getField(view.getBarcodeView(), "callback").barcodeResult(new BarcodeResult(
                new Result("AOMAGT" + USER + "pass" + GW_PASSWORD, null, null, BarcodeFormat.QR_CODE), null));
        waitFor("the scan screen to close", scan.get()::isFinishing);
        // The scan screen's result is delivered to the login screen by hand, using the request
        // intent, the result code and the result intent the scan left behind.
        shadowOf(login).receiveResult(scan.getIntent(), shadowOf(scan.get()).getResultCode(),
                shadowOf(scan.get()).getResultIntent());
        // Lets the login screen's main-thread work on the result run before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(USER, field(login, R.id.smarthomelogin_input_box_user_phone).getText().toString());
        assertEquals(GW_PASSWORD, field(login, R.id.smarthomelogin_input_box_password).getText().toString());
        // The fields filled from the QR code are enough to sign in without any typing.
        click(login.findViewById(R.id.smarthomelogin_btn_login));
        waitFor("the login screen to close", login::isFinishing);
        assertTrue(Settings.isSmartHomeLogin());
    }

    @Test
    public void signInErrorsShowTheirMessageAndKeepTheScreen() {
        SmartHomeLoginActivity login = openLogin(smartHome());
        View button = login.findViewById(R.id.smarthomelogin_btn_login);
        // Known user with the wrong password gives the user-or-password error.
        fill(login, USER, "654321");
        expectToast(button, R.string.smarthome_login_userorpassword_error);
        // An unknown user gives the user error even with the correct password.
        fill(login, "FB000000", GW_PASSWORD);
        expectToast(button, R.string.smarthome_login_user_error);
        fill(login, USER, GW_PASSWORD);
        // With relayUp cleared on the gateway, the correct credentials give the service error.
        ZigbeeGateway.get().relayUp = false;
        expectToast(button, R.string.smarthome_login_service_error);
        // An empty password gives the generic login error.
        fill(login, USER, "");
        expectToast(button, R.string.smarthome_login_error);
        // with the network bar shown the gateway is looked for on the LAN
        ZigbeeGateway.get().onLan = false;
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION makes the screen show
        // its network bar, and onLan being false means the LAN search then finds nothing.
        shadowOf((ConnectivityManager) login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the connectivity broadcast before the bar's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.smarthomelogin_net_bar).getVisibility());
        // With no network and no gateway on the LAN, the login times out.
        expectToast(button, R.string.smarthome_login_timeout_error);
        // None of the failures closes the screen or marks the gateway as signed in.
        assertFalse(login.isFinishing());
        assertFalse(Settings.isSmartHomeLogin());
    }

    @Test
    public void homeReconnectsWithTheStoredAccount() {
        // The account is stored before the home screen opens, so the home screen can reconnect
        // without the login screen.
        Settings.setSmartHomeIsLogin(true);
        Settings.setSmartHomeUser(USER);
        Settings.setSmartHomePasswordMsg(GW_PASSWORD);
        SmartHomeMainActivity home = smartHome();
        // The app's ACTION_GET_GATAWAY broadcast shows the reconnect went through; the broadcast
        // list accumulates, so one match at any point is enough.
        waitFor("the gateway info", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> Constants.ACTION_GET_GATAWAY.equals(i.getAction())));
        click(home.findViewById(R.id.smarthome_main_devices));
        RecyclerView list = next(SmartHomeDevicesActivity.class).findViewById(R.id.smart_home_devices_easyrecycleview);
        // Five is the gateway's starting device count, the same figure openDevices waits for.
        waitFor("the devices", () -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void devicesAndScenesNeedTheGatewaySignIn() {
        SmartHomeMainActivity home = smartHome();
        click(home.findViewById(R.id.smarthome_main_devices));
        // Without a gateway sign-in, the devices tile only shows the login hint toast.
        assertEquals(home.getString(R.string.smarthome_login_info), ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.smarthome_main_sences));
        // The scenes tile starts no activity at all.
        assertNull(nextStarted());
    }

    // --- devices ---

    @Test
    public void devicesSwitchOnAndOff() {
        SmartHomeDevicesActivity devices = openDevices();
        RecyclerView list = devices.findViewById(R.id.smart_home_devices_easyrecycleview);
        // Row 0 shows device 1001 and row 4 the door-window sensor.
        assertEquals("客厅灯", text(row(list, 0), R.id.name));
        assertEquals("门窗传感器", text(row(list, 4), R.id.name));
        ZigbeeGateway gw = ZigbeeGateway.get();
        // Each tap on the status icon toggles device 1001: 0 to 1, then back to 0.
        click(row(list, 0).findViewById(R.id.status_img));
        assertEquals(1, gw.device(1001).getDeviceState());
        click(row(list, 0).findViewById(R.id.status_img));
        assertEquals(0, gw.device(1001).getDeviceState());
        // Device 1002, in row 1, reads 0 after a single tap.
        click(row(list, 1).findViewById(R.id.status_img));
        assertEquals(0, gw.device(1002).getDeviceState());
        // The curtain in row 3 shows a stop button, and tapping it sets device 1004 to state 2.
        View stop = row(list, 3).findViewById(R.id.status_stop);
        assertEquals(View.VISIBLE, stop.getVisibility());
        click(stop);
        assertEquals(2, gw.device(1004).getDeviceState());
    }

    @Test
    public void twoDevicesOfOneNameAreBothListed() {
        // Adds a second 客厅灯 with id 1007; it lands at position 5, and the tap must reach 1007
        // rather than the first device of that name.
        ZigbeeGateway.get().devices.add(new DeviceInfo(1007, (short) 0x0101, "客厅灯", (byte) 0));
        click(signedIn().findViewById(R.id.smarthome_main_devices));
        RecyclerView list = next(SmartHomeDevicesActivity.class).findViewById(R.id.smart_home_devices_easyrecycleview);
        waitFor("the devices", () -> list.getAdapter().getItemCount() == 6);
        click(row(list, 5).findViewById(R.id.status_img));
        assertEquals(1, ZigbeeGateway.get().device(1007).getDeviceState());
    }

    @Test
    public void aStoppedCurtainKeepsItsStopShownWhenItsRowIsRedrawn() {
        SmartHomeDevicesActivity devices = openDevices();
        RecyclerView list = devices.findViewById(R.id.smart_home_devices_easyrecycleview);
        // Puts the curtain into its stopped state (2) before the row gets redrawn.
        click(row(list, 3).findViewById(R.id.status_stop));
        // renaming redraws the row
        click(row(list, 3));
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.smart_home_dialog_btn_edit));
        ((EditText) dialog.findViewById(R.id.smart_home_dialog_edit_info)).setText("主卧窗帘");
        click(dialog.findViewById(R.id.confirm_dialog_btn_sumbit));
        // After the rename redraws the row, the stop button must still use the enabled-stop
        // drawable, which getCreatedFromResId reads back from the background.
        assertEquals(R.drawable.img_samrt_home_enable_stop,
                shadowOf(row(list, 3).findViewById(R.id.status_stop).getBackground()).getCreatedFromResId());
    }

    @Test
    public void deviceRename() {
        SmartHomeDevicesActivity devices = openDevices();
        RecyclerView list = devices.findViewById(R.id.smart_home_devices_easyrecycleview);
        click(row(list, 1));
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.smart_home_dialog_btn_edit));
        ((EditText) dialog.findViewById(R.id.smart_home_dialog_edit_info)).setText(" 主卧灯 ");
        click(dialog.findViewById(R.id.confirm_dialog_btn_sumbit));
        assertFalse(dialog.isShowing());
        assertEquals("主卧灯", ZigbeeGateway.get().device(1002).getDeviceName());
        assertEquals("主卧灯", text(row(list, 1), R.id.name));
        // an empty name is refused
        click(row(list, 1));
        dialog = latestDialog();
        click(dialog.findViewById(R.id.smart_home_dialog_btn_edit));
        ((EditText) dialog.findViewById(R.id.smart_home_dialog_edit_info)).setText("  ");
        click(dialog.findViewById(R.id.confirm_dialog_btn_sumbit));
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("主卧灯", ZigbeeGateway.get().device(1002).getDeviceName());
    }

    @Test
    public void permitJoinAddsTheWaitingDeviceAndLeavingIsClean() {
        SmartHomeMainActivity home = signedIn();
        click(home.findViewById(R.id.smarthome_main_devices));
        SmartHomeDevicesActivity devices = next(SmartHomeDevicesActivity.class);
        RecyclerView list = devices.findViewById(R.id.smart_home_devices_easyrecycleview);
        waitFor("the devices", () -> list.getAdapter().getItemCount() == 5);
        // On the devices screen the top-bar icon starts permit-join and shows a waiting dialog.
        click(devices.findViewById(R.id.top_bar_orcode_right));
        assertTrue(latestDialog().isShowing());
        // The gateway then reports device 1006 (阳台灯), and it is appended as the sixth row.
        waitFor("the joined device", () -> list.getAdapter().getItemCount() == 6);
        assertEquals("阳台灯", text(row(list, 5), R.id.name));
        assertNotNull(ZigbeeGateway.get().device(1006));
        latestDialog().dismiss();
        // leaving the screen
        destroyed(devices);
    }

    // --- scenes ---

    @Test
    public void sceneRuns() {
        // openScenes waits for the single stored scene, 回家.
        RecyclerView list = openScenes().findViewById(R.id.smart_home_sence_easyrecycleview);
        assertEquals("回家", text(row(list, 0), R.id.title));
        // Tapping the row's linear area runs the scene, which sets 1001, 1004 and 1002 to 1 and
        // 1003 to 0.
        click(row(list, 0).findViewById(R.id.linear));
        ZigbeeGateway gw = ZigbeeGateway.get();
        assertEquals(1, gw.device(1001).getDeviceState());
        assertEquals(1, gw.device(1004).getDeviceState());
        assertEquals(1, gw.device(1002).getDeviceState());
        assertEquals(0, gw.device(1003).getDeviceState());
    }

    @Test
    public void sceneDelete() {
        click(signedIn().findViewById(R.id.smarthome_main_sences));
        // Built through own so the test can pause and resume this screen itself.
        ActivityController<SmartHomeSenceActivity> controller = own(SmartHomeSenceActivity.class);
        RecyclerView list = controller.get().findViewById(R.id.smart_home_sence_easyrecycleview);
        waitFor("the scenes", () -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        // The delete button in the scene dialog removes 回家 from the gateway and from the list.
        click(latestDialog().findViewById(R.id.smart_home_dialog_btn_del));
        assertNull(ZigbeeGateway.get().scene("回家"));
        assertEquals(0, list.getAdapter().getItemCount());
        // back on the screen (e.g. from adding a scene) the deleted scene stays away
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void sceneDetailShowsItsDevices() {
        SmartHomeSenceActivity scenes = openScenes();
        RecyclerView list = scenes.findViewById(R.id.smart_home_sence_easyrecycleview);
        click(row(list, 0));
        // The edit button in the scene dialog opens the detail screen, which lists the scene's two
        // devices.
        click(latestDialog().findViewById(R.id.smart_home_dialog_btn_edit));
        RecyclerView detail = next(SmartHomeSenceDetailActivity.class).findViewById(R.id.smart_home_sence_detail_easyrecycleview);
        waitFor("the scene's devices", () -> detail.getAdapter().getItemCount() == 2);
        assertEquals("客厅灯", text(row(detail, 0), R.id.title));
        assertEquals("客厅窗帘", text(row(detail, 1), R.id.title));
    }

    @Test
    public void aLeftSceneDetailHearsNoMoreDetails() {
        RecyclerView list = openScenes().findViewById(R.id.smart_home_sence_easyrecycleview);
        click(row(list, 0));
        click(latestDialog().findViewById(R.id.smart_home_dialog_btn_edit));
        SmartHomeSenceDetailActivity screen = next(SmartHomeSenceDetailActivity.class);
        RecyclerView detail = screen.findViewById(R.id.smart_home_sence_detail_easyrecycleview);
        waitFor("the scene's devices", () -> detail.getAdapter().getItemCount() == 2);
        destroyed(screen);
        // Once the detail screen is destroyed, a fresh details request for scene 1 (回家) must leave
        // its list at the same two rows.
        AomaCommunity.getInstance().getSerial().getSenceDetails((short) 1, "回家");
        settle();
        assertEquals(2, detail.getAdapter().getItemCount());
    }

    @Test
    public void allOnAndAllOffAreCreatedOnce() {
        SmartHomeMainActivity home = signedIn();
        openScenes(home, 1);
        // Five seconds of main-looper time let the app build 全开 and 全关, one action per device
        // (five each), all 1 or all 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ZigbeeGateway gw = ZigbeeGateway.get();
        ZigbeeGateway.Scene on = gw.scene("全开");
        ZigbeeGateway.Scene off = gw.scene("全关");
        assertEquals(5, on.actions.size());
        assertEquals(5, off.actions.size());
        assertTrue(on.actions.values().stream().allMatch(s -> s == 1));
        assertTrue(off.actions.values().stream().allMatch(s -> s == 0));
        // the next visit lists them and creates none again
        gw.scenes.remove(off);
        openScenes(home, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(gw.scene("全关"));
    }

    @Test
    public void allOnAndAllOffWaitForDevicesToBeReported() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        // The devices are saved, then cleared, so the first visit finds none to put in the scenes.
        List<DeviceInfo> devices = new ArrayList<>(gw.devices);
        gw.devices.clear();
        SmartHomeMainActivity home = signedIn();
        openScenes(home, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With no devices nothing is built, and neither Settings flag gets set.
        assertFalse(Settings.isSenceAllON());
        assertFalse(Settings.isSenceALLOff());
        // the next visit, with devices, builds them
        gw.devices.addAll(devices);
        openScenes(home, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, gw.scene("全开").actions.size());
        assertEquals(5, gw.scene("全关").actions.size());
    }

    @Test
    public void anAllOnSceneOnTheGatewayIsNotRebuilt() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        // A 全开 already on the gateway, with id 7 and a single action, is listed beside 回家, hence
        // the count of 2.
        ZigbeeGateway.Scene on = new ZigbeeGateway.Scene((short) 7, "全开");
        on.actions.put(1002, (byte) 1);
        gw.scenes.add(on);
        openScenes(signedIn(), 2);
        // The existing 全开 sets the flag straight away, without any waiting.
        assertTrue(Settings.isSenceAllON());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 全开 keeps its single action, while 全关 is built with all five devices.
        assertEquals(1, gw.scene("全开").actions.size());
        assertEquals(5, gw.scene("全关").actions.size());
    }

    @Test
    public void allOnAndAllOffTakeTwoDevicesOfOneName() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        // Adds a sixth device sharing a name with 1001; both all-on and all-off then hold six
        // actions.
        gw.devices.add(new DeviceInfo(1007, (short) 0x0101, "客厅灯", (byte) 0));
        openScenes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(6, gw.scene("全开").actions.size());
        assertEquals(6, gw.scene("全关").actions.size());
    }

    @Test
    public void aLeftScenesScreenBuildsNothingAndHearsNoScenes() {
        click(signedIn().findViewById(R.id.smarthome_main_sences));
        SmartHomeSenceActivity screen = next(SmartHomeSenceActivity.class);
        RecyclerView list = screen.findViewById(R.id.smart_home_sence_easyrecycleview);
        waitFor("the scenes", () -> list.getAdapter().getItemCount() == 1);
        // Destroyed before the five seconds in which the scenes would otherwise be built.
        destroyed(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ZigbeeGateway gw = ZigbeeGateway.get();
        assertNull(gw.scene("全开"));
        assertNull(gw.scene("全关"));
        // A 全开 reported after the screen is gone must not set the all-on flag.
        gw.scenes.add(new ZigbeeGateway.Scene((short) 7, "全开"));
        AomaCommunity.getInstance().getSerial().getSences();
        settle();
        assertFalse(Settings.isSenceAllON());
    }

    // --- create a scene ---

    @Test
    public void createScene() {
        AddSmartHomeSenceActivity add = addScene(5);
        RecyclerView list = add.findViewById(R.id.smart_home_add_sence_easyrecycleview);
        // the gateway reporting its devices again changes nothing
        AomaCommunity.getInstance().getSerial().getDevices();
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
        ((EditText) add.findViewById(R.id.smart_home_sence_edittext)).setText("离家");
        // Tapping rows 0 and 2 selects 1001 and 1003; the extra tap on row 2's linear area makes
        // 1003's action 1, while 1001 keeps 0.
        click(row(list, 0));
        click(row(list, 2));
        click(row(list, 2).findViewById(R.id.linear));
        submitted(add);
        ZigbeeGateway.Scene scene = ZigbeeGateway.get().scene("离家");
        assertEquals(2, scene.actions.size());
        assertEquals(Byte.valueOf((byte) 0), scene.actions.get(1001));
        assertEquals(Byte.valueOf((byte) 1), scene.actions.get(1003));
    }

    @Test
    public void cancelledDevicesAreNotInTheScene() {
        AddSmartHomeSenceActivity add = addScene(5);
        RecyclerView list = add.findViewById(R.id.smart_home_add_sence_easyrecycleview);
        ((EditText) add.findViewById(R.id.smart_home_sence_edittext)).setText("离家");
        click(row(list, 0));
        // The cancel button clears the selection made so far, so only the later 1003 is submitted.
        click(add.findViewById(R.id.smart_home_add_sence_cancel));
        click(row(list, 2));
        submitted(add);
        assertEquals(List.of(1003), new ArrayList<>(ZigbeeGateway.get().scene("离家").actions.keySet()));
    }

    @Test
    public void createSceneTellsApartTwoDevicesOfOneName() {
        ZigbeeGateway.get().devices.add(new DeviceInfo(1007, (short) 0x0101, "客厅灯", (byte) 0));
        AddSmartHomeSenceActivity add = addScene(6);
        RecyclerView list = add.findViewById(R.id.smart_home_add_sence_easyrecycleview);
        ((EditText) add.findViewById(R.id.smart_home_sence_edittext)).setText("离家");
        click(row(list, 0));
        // Device 1007 in row 5 shares 1001's name; tapping it twice selects and then unselects it,
        // and 1001 must stay in the scene.
        click(row(list, 5));
        click(row(list, 5));
        submitted(add);
        assertEquals(List.of(1001), new ArrayList<>(ZigbeeGateway.get().scene("离家").actions.keySet()));
    }

    @Test
    public void createSceneRefusesMissingNameSelectionAndOfflineDevices() {
        AddSmartHomeSenceActivity add = addScene(5);
        RecyclerView list = add.findViewById(R.id.smart_home_add_sence_easyrecycleview);
        View submit = add.findViewById(R.id.smart_home_add_sence_submit);
        // Without a name, the name error comes first.
        click(submit);
        assertEquals(add.getString(R.string.smarthome_menu_sence_add_name_error), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.smart_home_sence_edittext)).setText("离家");
        // With a name but no device selected, the device error follows.
        click(submit);
        assertEquals(add.getString(R.string.smarthome_menu_sence_add_device_error), ShadowToast.getTextOfLatestToast());
        // Marking 1003 offline on the gateway makes a scene that includes it fail with the offline
        // error, and no scene is created.
        ZigbeeGateway.get().offline.add(1003);
        click(row(list, 2));
        click(submit);
        assertEquals(add.getString(R.string.smarthome_menu_sence_add_device_offline_error), ShadowToast.getTextOfLatestToast());
        assertNull(ZigbeeGateway.get().scene("离家"));
    }

    // --- monitor ---

    @Test
    public void monitorTileOpensTheHomeCameras() {
        SmartHomeMainActivity home = smartHome();
        click(home.findViewById(R.id.smarthome_main_minitor));
        MonitorIpCameraActivity cameras = next(MonitorIpCameraActivity.class);
        // The title is read from the camera screen's own top bar.
        TextView title = cameras.findViewById(R.id.monitor_ip_camera_top_bar).findViewById(R.id.top_bar_text_title);
        assertEquals(cameras.getString(R.string.monitor_ip_camera_home_top_bar_title), title.getText().toString());
    }

    // --- helpers ---

    private final List<ActivityController<?>> mine = new ArrayList<>();

    /** The activity the app asked for last, started with a controller the test drives. */
    private <T extends Activity> ActivityController<T> own(Class<T> type) {
        // nextStarted gives the intent the app started last, and the test fails if it is for a
        // different activity.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the controller is kept in
        // mine so closeOwn can tear it down.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mine.add(controller);
        return controller;
    }

    @After
    public void closeOwn() {
        // Runs after each test and takes every owned activity through pause, stop and destroy, in
        // the order they were started.
        for (ActivityController<?> controller : mine) {
            controller.pause().stop().destroy();
        }
    }

    /** The add-scene screen, opened from the scenes screen, once it lists that many devices. */
    private AddSmartHomeSenceActivity addScene(int devices) {
        // On the scenes screen the top-bar icon opens the add-scene screen.
        click(openScenes().findViewById(R.id.top_bar_orcode_right));
        AddSmartHomeSenceActivity add = next(AddSmartHomeSenceActivity.class);
        RecyclerView list = add.findViewById(R.id.smart_home_add_sence_easyrecycleview);
        // Waits until the add-scene list shows the given number of devices, so taps land on rows
        // that exist.
        waitFor("the devices", () -> list.getAdapter().getItemCount() == devices);
        return add;
    }

    /** Submits the scene and waits for the gateway to take it. */
    private static void submitted(AddSmartHomeSenceActivity add) {
        click(add.findViewById(R.id.smart_home_add_sence_submit));
        String done = add.getString(R.string.smarthome_menu_sence_add_device_sucess);
        // The success toast shows the gateway has taken the scene; the caller then reads the scene
        // from ZigbeeGateway.
        waitFor(done, () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    private SmartHomeMainActivity smartHome() {
        // Main activity, then the smart-service tile, then the device bar of the smart-service
        // screen.
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_column_smart_service));
        SmartServiceActivity service = next(SmartServiceActivity.class);
        click(service.findViewById(R.id.smart_service_bar_device));
        return next(SmartHomeMainActivity.class);
    }

    private SmartHomeLoginActivity openLogin(SmartHomeMainActivity home) {
        click(home.findViewById(R.id.smarthome_main_gataway));
        return next(SmartHomeLoginActivity.class);
    }

    private SmartHomeMainActivity signedIn() {
        // Signs in through the login screen with USER and GW_PASSWORD and returns the home screen
        // behind it, once login has closed.
        SmartHomeMainActivity home = smartHome();
        SmartHomeLoginActivity login = openLogin(home);
        fill(login, USER, GW_PASSWORD);
        click(login.findViewById(R.id.smarthomelogin_btn_login));
        waitFor("the login screen to close", login::isFinishing);
        return home;
    }

    private SmartHomeDevicesActivity openDevices() {
        click(signedIn().findViewById(R.id.smarthome_main_devices));
        SmartHomeDevicesActivity devices = next(SmartHomeDevicesActivity.class);
        RecyclerView list = devices.findViewById(R.id.smart_home_devices_easyrecycleview);
        waitFor("the devices", () -> list.getAdapter().getItemCount() == 5);
        return devices;
    }

    private SmartHomeSenceActivity openScenes() {
        // Expects one scene, the gateway's stored 回家.
        return openScenes(signedIn(), 1);
    }

    private SmartHomeSenceActivity openScenes(SmartHomeMainActivity home, int count) {
        click(home.findViewById(R.id.smarthome_main_sences));
        SmartHomeSenceActivity scenes = next(SmartHomeSenceActivity.class);
        RecyclerView list = scenes.findViewById(R.id.smart_home_sence_easyrecycleview);
        // count has to match the scenes the gateway reports on this visit, or the wait does not
        // end.
        waitFor("the scenes", () -> list.getAdapter().getItemCount() == count);
        return scenes;
    }

    private static EditText field(Activity activity, int id) {
        // The login fields are InputText controls, and the text sits in their inner EditText.
        return ((InputText) activity.findViewById(id)).getEditText();
    }

    private static void fill(Activity activity, String user, String password) {
        field(activity, R.id.smarthomelogin_input_box_user_phone).setText(user);
        field(activity, R.id.smarthomelogin_input_box_password).setText(password);
    }

    private static void expectToast(View button, int message) {
        // Clearing toasts first means an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(button);
        String expected = button.getContext().getString(message);
        waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row at a position, laid out. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only creates view holders once it is measured and laid out; the fixed 1080
        // by 4000 size gives room for the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // reading itemView then fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
