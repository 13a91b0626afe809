/*
 * Drives the devices tab of the smart home through its own screens and checks the results in three
 * places: on screen, in the TuyaCloud statics and in the IndoorunitSharePreference singleton. Most
 * tests start from firstVisit, which leaves a home bound to the room. Devices then reach that home
 * in one of two ways. Either they are paired through the add screens that addDevice opens, or they
 * are put straight into the cloud with pairedElsewhere and shown only after pullToRefresh. Each
 * tap that reaches the cloud is followed by settle before a toast, the list or the cloud is
 * checked.
 */
package com.torronix.aomacommunity.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.addadvice.AddAdvice2Activity;
import com.torronix.aomacommunity.framework.tuya.addadvice.AddAdviceActivity;
import com.torronix.aomacommunity.framework.tuya.addadvice.AddDeviceTipActivity;
import com.torronix.aomacommunity.framework.tuya.deviceinfo.CommonDeviceDebugActivity;
import com.torronix.aomacommunity.framework.tuya.deviceinfo.SwitchActivity;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.home.DeviceListFragment;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.login.TuyaLoginActivity;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The devices tab: pairing gateways and sub-devices, the list, control and delete. */
public class TuyaDeviceTest extends TuyaTestCase {

    /**
     * The dialog's second choice opens the wired-gateway screen. Binding stores the gateway in the
     * shared preferences. The lamp added next must carry that gateway's devId as its parentId,
     * after which the add screen closes and the list shows both devices.
     */
    @Test
    public void aWiredGatewayIsPairedThenALampThroughIt() {
        TuyaHomeActivity home = firstVisit();
        AddAdviceActivity add = addDevice(home, R.id.tv_check2, AddAdviceActivity.class);

        click(add.findViewById(R.id.tv_zigbee_config));
        settle();
        assertToast("绑定网关成功");
        // The stored gateway is read right after the bind toast, so the parent check below
        // compares the lamp against the gateway this screen stored.
        DeviceBean gateway = IndoorunitSharePreference.getInstance().getTuyaGw();
        assertEquals("智能网关", gateway.getName());

        click(add.findViewById(R.id.tv_zigbee_add));
        settle();
        assertToast("设备智能灯添加成功");
        // lamp() searches only the first home's device list by name, so this check relies on the
        // cloud holding a single home.
        assertEquals(gateway.getDevId(), TuyaCloud.find(lamp()).parentId);
        assertTrue(add.isFinishing());
        assertEquals("智能网关,智能灯", devices(home));
    }

    /**
     * The user's rooms are cleared before sign-in, so no room is bound and the home id stays 0.
     * The gateway must still land in the home made elsewhere, which is the only home in the cloud.
     */
    @Test
    public void aGatewayIsPairedIntoTheAccountsHomeBeforeARoomIsBound() {
        server.data().user(PHONE).rooms.clear();
        homeMadeElsewhere("我的家");
        signIn(tile(smartService(), TuyaLoginActivity.class), PASSWORD);
        TuyaHomeActivity home = next(TuyaHomeActivity.class);
        settle();
        // The stored home id comes back boxed, hence the cast; 0 here shows that sign-in bound no
        // room.
        assertEquals(0, (long) IndoorunitSharePreference.getInstance().getTuyaHomeId());

        AddAdviceActivity add = addDevice(home, R.id.tv_check2, AddAdviceActivity.class);
        click(add.findViewById(R.id.tv_zigbee_config));
        settle();
        assertToast("绑定网关成功");
        // firstVisit is not used in this test and nothing else creates a home, so the first home
        // in the cloud is the one from homeMadeElsewhere.
        assertEquals("智能网关", TuyaCloud.homes.values().iterator().next().getDeviceList().get(0).getName());
    }

    @Test
    public void aFailedPairingTokenIsShownAndTheWaitEnds() {
        TuyaHomeActivity home = firstVisit();
        AddAdviceActivity add = addDevice(home, R.id.tv_check2, AddAdviceActivity.class);
        // the cloud session has run out since the smart home opened
        TuyaCloud.current = null;

        // The failure must reach the user as one toast that joins the error code and message, and
        // the waiting dialog must be dismissed even though pairing failed.
        click(add.findViewById(R.id.tv_zigbee_config));
        settle();
        assertToast("errorCode---USER_SESSION_INVALIDerrorMsg---请先登录");
        assertFalse(latestDialog().isShowing());
    }

    /**
     * The first choice opens the Wi-Fi gateway screen; it needs an SSID before it starts. The
     * gateway bound there is then offered when a device is added on the third screen.
     */
    @Test
    public void aWifiGatewayIsPairedThenADeviceThroughTheChosenGateway() {
        TuyaHomeActivity home = firstVisit();
        AddDeviceTipActivity tip = addDevice(home, R.id.tv_check1, AddDeviceTipActivity.class);
        ((EditText) tip.findViewById(R.id.et_wifi_ssid)).setText("");
        // No settle is needed here: the empty SSID is rejected on the screen before any cloud
        // request.
        click(tip.findViewById(R.id.btn_start_config));
        assertToast("请输入WiFi名称");

        ((EditText) tip.findViewById(R.id.et_wifi_ssid)).setText("home-2.4G");
        ((EditText) tip.findViewById(R.id.et_wifi_pwd)).setText("router-pass");
        click(tip.findViewById(R.id.btn_start_config));
        settle();
        assertToast("绑定网关成功");
        assertTrue(tip.isFinishing());
        assertEquals("无线网关", devices(home));

        // The third choice opens AddAdvice2Activity, which first shows a dialog for picking a
        // bound gateway. With only the Wi-Fi gateway bound, the wired entry shows its not-bound
        // line, and tv_check1 picks the Wi-Fi gateway.
        AddAdvice2Activity add = addDevice(home, R.id.tv_check3, AddAdvice2Activity.class);
        View choice = latestDialog().getWindow().getDecorView();
        assertEquals("无线网关\n暂未绑定网线网关", visibleText(choice));
        click(choice.findViewById(R.id.tv_check1));
        click(add.findViewById(R.id.tv_zigbee_add));
        settle();
        assertToast("设备智能灯添加成功");
        assertEquals("无线网关,智能灯", devices(home));
    }

    /**
     * With no gateway bound yet, the add button on AddAdvice2Activity stays disabled until a
     * gateway is bound from the same screen. The lamp added afterwards hangs under the stored
     * gateway.
     */
    @Test
    public void aGatewayBoundOnTheAddScreenIsUsedForTheDevice() {
        TuyaHomeActivity home = firstVisit();
        AddAdvice2Activity add = addDevice(home, R.id.tv_check3, AddAdvice2Activity.class);
        assertFalse(add.findViewById(R.id.tv_zigbee_add).isEnabled());
        click(add.findViewById(R.id.tv_zigbee_config));
        settle();
        assertToast("绑定网关成功");
        assertTrue(add.findViewById(R.id.tv_zigbee_add).isEnabled());
        click(add.findViewById(R.id.tv_zigbee_add));
        settle();
        assertToast("设备智能灯添加成功");
        assertEquals(IndoorunitSharePreference.getInstance().getTuyaGw().getDevId(), TuyaCloud.find(lamp()).parentId);
    }

    @Test
    public void theListRefreshesAndADeviceIsControlledFromItsPanel() throws ReflectiveOperationException {
        TuyaHomeActivity home = firstVisit();
        // The gateway and three sub-devices go into the cloud without the app knowing, so the list
        // stays empty until pullToRefresh reloads it.
        DeviceBean gateway = pairedElsewhere("gw", "");
        pairedElsewhere("sub", gateway.devId);
        pairedElsewhere("sub", gateway.devId);
        pairedElsewhere("sub", gateway.devId);
        assertEquals("", devices(home));
        pullToRefresh(home);
        assertEquals("智能网关,智能灯,门磁传感器,智能开关", devices(home));

        ListView list = tab(home, DeviceListFragment.class).findViewById(R.id.lv_device_list);
        // Row 1 is the lamp. Its panel builds one row per data point, three for this product.
        clickRow(list, 1);
        CommonDeviceDebugActivity panel = next(CommonDeviceDebugActivity.class);
        LinearLayout dps = panel.findViewById(R.id.ll_dp_list);
        assertEquals(3, dps.getChildCount());
        click(dps.getChildAt(0).findViewById(R.id.sw_dp));
        settle();
        click(dps.getChildAt(1).findViewById(R.id.btn_dp_plus));
        settle();
        click(dps.getChildAt(2).findViewById(R.id.btn_dp_minus));
        settle();
        // The id is the one pairedElsewhere built by putting "other" before the product id.
        DeviceBean lamp = TuyaCloud.find("othertylamp0000000001");
        // Each tap changed one point in the cloud: the switch set point 1 to true, the plus button
        // stepped point 2 to 20, and the minus button moved point 3 to "scene".
        assertEquals(true, lamp.dps.get("1"));
        assertEquals(20, lamp.dps.get("2"));
        assertEquals("scene", lamp.dps.get("3"));
        assertEquals("开", text(dps.getChildAt(0)));
        assertEquals("20", text(dps.getChildAt(1)));
        assertTrue(((Switch) dps.getChildAt(0).findViewById(R.id.sw_dp)).isChecked());

        // a value reported by the device itself shows at once
        TuyaCloud.report(lamp.devId, java.util.Collections.singletonMap("2", 500));
        settle();
        assertEquals("500", text(dps.getChildAt(1)));

        // the door sensor's point is read-only; the switch product has its own screen
        clickRow(list, 2);
        LinearLayout door = next(CommonDeviceDebugActivity.class).findViewById(R.id.ll_dp_list);
        assertEquals(View.GONE, door.getChildAt(0).findViewById(R.id.sw_dp).getVisibility());
        clickRow(list, 3);
        // The fourth row must open SwitchActivity instead of the common panel; next fails
        // otherwise.
        next(SwitchActivity.class);
    }

    /**
     * Registering the same watcher twice must not double the callbacks. One report has to reach
     * onUpdate exactly once, carrying the changed points as JSON.
     */
    @Test
    public void aDeviceWatchedAgainReportsEachChangeOnce() {
        firstVisit();
        // The gateway is paired inline only so that the lamp has a parent id.
        DeviceBean lamp = pairedElsewhere("sub", pairedElsewhere("gw", "").devId);
        List<String> updates = new ArrayList<>();
        TYHelper.DeviceRegisterListener watcher = new TYHelper.DeviceRegisterListener() {
            @Override
            public void onUpdate(String devId, String dpStr) {
                updates.add(dpStr);
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        };
        // the screen showing the lamp is built again
        TYHelper.getDeviceUpdate(lamp, watcher);
        // The second registration stands for the rebuild. If it added a listener instead of
        // replacing the earlier one, the single report below would be recorded twice.
        TYHelper.getDeviceUpdate(lamp, watcher);

        TuyaCloud.report(lamp.devId, Collections.singletonMap("2", 500));
        settle();
        assertEquals(Collections.singletonList("{\"2\":500}"), updates);
    }

    /**
     * A sub-device is deleted with a long press and a confirm. Deleting the gateway must also
     * remove its sub-devices, clear the stored gateway and leave the home's device list in the
     * cloud empty.
     */
    @Test
    public void aDeviceIsDeletedAndTheGatewayTakesItsDevicesWithIt() throws ReflectiveOperationException {
        TuyaHomeActivity home = firstVisit();
        DeviceBean gateway = pairedElsewhere("gw", "");
        pairedElsewhere("sub", gateway.devId);
        pairedElsewhere("sub", gateway.devId);
        pullToRefresh(home);
        ListView list = tab(home, DeviceListFragment.class).findViewById(R.id.lv_device_list);
        // The gateway was paired in the cloud directly, yet it is stored once the refreshed list
        // shows it. Deleting it below must clear it again.
        assertTrue(IndoorunitSharePreference.getInstance().getTuyaGw() != null);

        longClickRow(list, 1);
        assertTrue(visibleText(latestDialog().getWindow().getDecorView()).contains("确认要删除智能灯?"));
        confirm();
        assertToast("删除成功");
        assertEquals("智能网关,门磁传感器", devices(home));

        // Row 0 is the gateway; the door sensor under it is removed with it, so the list ends
        // empty.
        longClickRow(list, 0);
        confirm();
        assertEquals("", devices(home));
        assertNull(IndoorunitSharePreference.getInstance().getTuyaGw());
        assertTrue(TuyaCloud.homes.values().iterator().next().getDeviceList().isEmpty());
    }

    /** Taps 添加设备 and the dialog's choice, and takes the screen it opens. */
    private <T extends android.app.Activity> T addDevice(TuyaHomeActivity home, int choice, Class<T> type) {
        // The add button sits on the devices tab. Its dialog is the newest one, and the choice id
        // decides which screen opens.
        click(tab(home, DeviceListFragment.class).findViewById(R.id.tv_top_right));
        click(latestDialog().findViewById(choice));
        return next(type);
    }

    /**
     * Returns the devId of the first device named as the lamp in the first home, and fails the
     * test when there is none.
     */
    private static String lamp() {
        for (DeviceBean d : TuyaCloud.homes.values().iterator().next().getDeviceList()) {
            if (d.getName().equals("智能灯")) return d.getDevId();
        }
        throw new AssertionError("no lamp");
    }

    /**
     * Reads the value label of one data-point row on the panel.
     */
    private static String text(View dpRow) {
        return ((TextView) dpRow.findViewById(R.id.tv_dp_value)).getText().toString();
    }
}
