/*
 * Drives the app's Bluetooth door-reader features against Robolectric's shadowed adapter, devices
 * and GATT objects, playing each reader's side by hand. The helpers form one chain: reader names a
 * device, scanned hands it to every registered LE scan callback, connected offers a service and
 * reports the link up, answer pushes a frame into the app's GATT callback, and written waits for
 * the app's reply. Bound readers live in Caches' Bluetooth device query and the shake switch in
 * Settings, which the tests seed or read directly. Two tests call BluetoothTask's password methods
 * with no device at all.
 */
package com.torronix.aomacommunity.doors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TabWidget;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.BluetoothTask;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.model.BluetoothDeviceQuery;
import com.torronix.aomacommunity.ui.BluetoothListActivity;
import com.torronix.aomacommunity.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

/** Bluetooth readers, played by Robolectric's shadowed Bluetooth as a reader would answer. */
public class DoorsBluetoothTest extends DoorsTestCase {

    /**
     * connected registers a primary service with this UUID holding READER and WRITER, and answer
     * looks it up again on the GATT to reach READER.
     */
    private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    /**
     * Notify characteristic: answer sets its value and passes it to the app's callback as a frame
     * from the reader.
     */
    private static final UUID READER = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /**
     * Writable characteristic added beside READER in connected; the app's frames are read back
     * through the GATT shadow's latest written bytes.
     */
    private static final UUID WRITER = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    /**
     * Fetched again before each test; reader and scanned both go through it and its shadow.
     */
    private BluetoothAdapter adapter;

    @Before
    public void bluetoothOn() {
        // Permissions are granted on the application's shadow and the adapter is enabled before
        // any activity starts, so the screens open with Bluetooth and location permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void readersAreBoundByTheirIdAndUnbound() {
        MainActivity main = loggedIn();
        click(((TabWidget) main.findViewById(R.id.main_tabs)).getChildTabViewAt(1));
        click(main.findViewById(R.id.mine_bar_bluetooth_list));
        BluetoothListActivity screen = next(BluetoothListActivity.class);
        ExpandableListView list = screen.findViewById(R.id.bluetooth_list_list);
        // scanned only reaches callbacks already registered, so the test waits for the list screen
        // to start its LE scan first.
        waitFor("the scan", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // a reader of door 1: [0] bound, [1] nearby, [2] the reader
        BluetoothDevice unit = reader("AA:BB:CC:00:00:01", "DOOR-A");
        scanned(unit, -40);
        BluetoothGatt gatt = bind(list, 2, unit);
        // The reader's id comes in two frames; the second is sent only after the app's reply to
        // the first has been seen.
        answer(gatt, "55 FF 06 0D 00 02 00 00 52 44 52 31 30 30 31 30 31 4C");
        // the app answers each id frame: 55 AA, anr 0, cmd 06, the frame's 4 bytes, xor
        assertArrayEquals(bytes("55 AA 00 06 00 02 00 00 04"), written(gatt, 9));
        answer(gatt, "55 FF 06 0D 00 02 00 01 30 30 30 30 30 30 30 30 31 39");
        // The second id frame completes the id, after which the app binds the reader and shows the
        // dialog with the checked text.
        waitFor("the bound dialog", () -> visibleText(latestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.bluetooth_list_dialog_text_checked)));
        // The bound reader becomes row 0 of the cached query, with its scanned address and a name
        // made of the Bluetooth name plus the door's name in brackets.
        BluetoothDeviceQuery.Bluetooth bound = Caches.getBluetoothDeviceQuery().getRows().get(0);
        assertEquals("RDR100101000000001", bound.getBluetoothId());
        assertEquals("AA:BB:CC:00:00:01", bound.getBluetoothAddress());
        assertEquals("DOOR-A  [1栋1单元蓝牙门禁]", bound.getBluetoothName());
        // The GATT is closed once the id exchange is over.
        assertTrue(shadowOf(gatt).isClosed());

        // a reader of another community's door is not bound
        BluetoothDevice foreign = reader("AA:BB:CC:00:00:03", "DOOR-C");
        scanned(foreign, -40);
        // After the first bind the bound group has a row at [1], so the nearby header moves to [2]
        // and this reader sits at [3].
        BluetoothGatt other = bind(list, 3, foreign);
        answer(other, "55 FF 06 0D 00 02 00 00 52 44 52 31 30 30 32 30 30 4C");
        answer(other, "55 FF 06 0D 00 02 00 01 30 30 30 30 30 30 30 30 33 39");
        waitFor("the not-found toast", () -> screen.getString(R.string.bluetooth_list_not_found_id)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The foreign reader's id gets the not-found toast and adds no row, so the cache still
        // holds one.
        assertEquals(1, Caches.getBluetoothDeviceQuery().getRows().size());

        // unbinding the bound row, and the shake switch
        tapRow(list, 1);
        // Tapping the bound row at [1] and confirming unbinds it, which empties the cached rows.
        confirm();
        assertTrue(Caches.getBluetoothDeviceQuery().getRows().isEmpty());
        CheckBox shake = screen.findViewById(R.id.bluetooth_list_check_shake);
        // The shake switch starts off; one click on the checkbox turns it on in Settings.
        assertFalse(Settings.isShake());
        click(shake);
        assertTrue(Settings.isShake());
    }

    @Test
    public void readersSeenBeforeAnUnbindingAreListedAgain() {
        // Seeds ...01 as bound before login, so the list shows it in the bound group rather than
        // the nearby one.
        Caches.setBluetoothDeviceQuery("{\"code\":\"0\",\"rows\":[{\"bluetooth_id\":\"RDR100101000000001\","
                + "\"bluetooth_name\":\"A\",\"bluetooth_address\":\"AA:BB:CC:00:00:01\"}]}");
        MainActivity main = loggedIn();
        click(((TabWidget) main.findViewById(R.id.main_tabs)).getChildTabViewAt(1));
        click(main.findViewById(R.id.mine_bar_bluetooth_list));
        ExpandableListView list = next(BluetoothListActivity.class).findViewById(R.id.bluetooth_list_list);
        waitFor("the scan", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothDevice bound = reader("AA:BB:CC:00:00:01", "DOOR-A");
        BluetoothDevice nearby = reader("AA:BB:CC:00:00:03", "DOOR-C");
        scanned(bound, -40);
        scanned(nearby, -40);
        // Group 1 is the nearby group: only ...03 is in it, since ...01 is bound.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

        // unbinding [1] empties the nearby group, which the next scan results fill again
        tapRow(list, 1);
        confirm();
        // The same two scan results, sent again after the unbinding, now both land in the nearby
        // group.
        scanned(bound, -40);
        scanned(nearby, -40);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void aShakeOpensTheStrongestBoundReader() {
        // Two bound readers, ...01 and ...02; with the shake switch on, shake() starts a scan.
        Caches.setBluetoothDeviceQuery("{\"code\":\"0\",\"rows\":[{\"bluetooth_id\":\"RDR100101000000001\","
                + "\"bluetooth_name\":\"A\",\"bluetooth_address\":\"AA:BB:CC:00:00:01\"},{\"bluetooth_id\":"
                + "\"RDR100100000000002\",\"bluetooth_name\":\"B\",\"bluetooth_address\":\"AA:BB:CC:00:00:02\"}]}");
        Settings.setIsShake(true);
        MainActivity main = loggedIn();
        shake();
        waitFor("the scan", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothDevice weak = reader("AA:BB:CC:00:00:01", "DOOR-A");
        BluetoothDevice strong = reader("AA:BB:CC:00:00:02", "DOOR-B");
        // unbound has the strongest signal (-20) but is not in the cache; of the bound two, -40
        // beats -70, so only strong may get a GATT.
        BluetoothDevice unbound = reader("AA:BB:CC:00:00:09", "DOOR-X");
        scanned(weak, -70);
        scanned(strong, -40);
        scanned(unbound, -20);
        // Three seconds of main-looper time let the work after the scan run before checking that
        // weak and unbound were never connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(weak).getBluetoothGatts().isEmpty());
        assertTrue(shadowOf(unbound).getBluetoothGatts().isEmpty());

        BluetoothGatt gatt = connected(strong);
        // open with the phone's last 8 digits as BCD: 00 13 80 00, xor 96
        assertArrayEquals(bytes("55 FF 01 04 00 13 80 00 96"), written(gatt, 9));
        answer(gatt, "55 AA 00 01 00 00 00 00 01");
        assertEquals(main.getString(R.string.shake_opened), ShadowToast.getTextOfLatestToast());
        // Five more seconds of looper time pass before the GATT is expected closed after the open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void thePassPasswordFollowsTheTimeAndTheDoor() {
        // generatePassword takes year, month 1 to 12, day, hour, minute, then five door values;
        // the two fixed calls pin its output for set times.
        BluetoothTask task = BluetoothTask.getInstance();
        // door 1 (adr 1/1, a1 10, a2 20, a3 30): the minute's tenth picks the digit layout
        assertEquals("00121104", task.generatePassword(2024, 5, 6, 7, 8, 1, 1, 10, 20, 30));
        assertEquals("83109100", task.generatePassword(2024, 12, 31, 23, 59, 1, 1, 10, 20, 30));

        // a reader takes passwords of this hour and the two before, of its own door only
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so +1 gives the 1-to-12 month generatePassword takes.
        int y = now.get(java.util.Calendar.YEAR), m = now.get(java.util.Calendar.MONTH) + 1;
        int d = now.get(java.util.Calendar.DAY_OF_MONTH), h = now.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = now.get(java.util.Calendar.MINUTE);
        String current = task.generatePassword(y, m, d, h, minute, 1, 1, 10, 20, 30);
        // checkPassword gives 0 for the password with the same door values, and 1 for other door
        // values or a 7-digit string.
        assertEquals(0, task.checkPassword(current, 1, 1, 10, 20, 30));
        assertEquals(1, task.checkPassword(current, 1, 0, 11, 21, 31));
        // The clone leaves now untouched; add(-2) crosses day, month and year edges itself.
        java.util.Calendar before = (java.util.Calendar) now.clone();
        before.add(java.util.Calendar.HOUR_OF_DAY, -2);
        String older = task.generatePassword(before.get(java.util.Calendar.YEAR), before.get(java.util.Calendar.MONTH) + 1,
                before.get(java.util.Calendar.DAY_OF_MONTH), before.get(java.util.Calendar.HOUR_OF_DAY), 0, 1, 1, 10, 20, 30);
        // The older password is built at minute 0 two hours back; the expected result is 2 when
        // the current minute is past 0, and 0 at minute 0.
        assertEquals(minute > 0 ? 2 : 0, task.checkPassword(older, 1, 1, 10, 20, 30));
        assertEquals(1, task.checkPassword("1234567", 1, 1, 10, 20, 30));
    }

    @Test
    public void aPasswordFromLastNightsLastHourIsTakenAfterMidnight() {
        BluetoothTask task = BluetoothTask.getInstance();
        TimeZone zone = TimeZone.getDefault();
        // a zone in which it is now 00:30
        long day = Duration.ofDays(1).toMillis();
        // Example: with UTC now at 10:00 the offset is floorMod(0.5 h - 10 h, 24 h) = 14.5 h,
        // which is over half a day and becomes -9.5 h, making local time 00:30.
        long offset = Math.floorMod(Duration.ofMinutes(30).toMillis()
                - java.util.Calendar.getInstance().getTimeInMillis(), day);
        // Offsets over half a day are taken as negative, keeping the raw offset within ±12 hours
        // and inside int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "00:30"));
        try {
            java.util.Calendar before = java.util.Calendar.getInstance();
            // One hour before 00:30 is 23:30 of the day before, so the password belongs to the
            // previous day's last hour.
            before.add(java.util.Calendar.HOUR_OF_DAY, -1);
            String password = task.generatePassword(before.get(java.util.Calendar.YEAR), before.get(java.util.Calendar.MONTH) + 1,
                    before.get(java.util.Calendar.DAY_OF_MONTH), before.get(java.util.Calendar.HOUR_OF_DAY), 0, 1, 1, 10, 20, 30);
            assertEquals(0, task.checkPassword(password, 1, 1, 10, 20, 30));
        } finally {
            // The default zone is global, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    private BluetoothDevice reader(String address, String name) {
        // The shadow's name is what appears in the bound row's name, as in "DOOR-A  [...]".
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void scanned(BluetoothDevice device, int rssi) {
        // Each registered callback gets the device and signal strength with an empty scan record;
        // settle then runs what the app posted.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
        settle();
    }

    /** Taps a nearby reader's row, confirms, and lets the reader accept the connection. */
    private BluetoothGatt bind(ExpandableListView list, int flatPosition, BluetoothDevice device) {
        // Tapping a nearby row and confirming makes the app connect to that device; connected then
        // plays the reader's side.
        tapRow(list, flatPosition);
        confirm();
        BluetoothGatt gatt = connected(device);
        // the app asks for the reader's id: 55 FF, cmd 05, len 0, xor 05
        assertArrayEquals(bytes("55 FF 05 00 05"), written(gatt, 5));
        return gatt;
    }

    /** The reader's GATT service appears and the connection comes up. */
    private static BluetoothGatt connected(BluetoothDevice device) {
        // A device can collect several GATTs, so the newest one, the last in the list, is used.
        waitFor("the connection", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic reader = new BluetoothGattCharacteristic(READER,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(reader);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITER,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Service and notification are set up before the connection change, so the app's steps
        // after connecting find them ready.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(reader);
        // The connection change goes to the app's GATT callback; settle lets its posted work run.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        settle();
        return gatt;
    }

    /** The reader notifies a frame. */
    private static void answer(BluetoothGatt gatt, String frame) {
        BluetoothGattCharacteristic reader = gatt.getService(SERVICE).getCharacteristic(READER);
        reader.setValue(bytes(frame));
        // Calls the app's own registered callback directly, as a real notification would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reader);
        settle();
    }

    /** The frame the app wrote last, once it has the given length. */
    private static byte[] written(BluetoothGatt gatt, int length) {
        // Only the latest written bytes are seen; no write yet, or a frame of another length,
        // keeps the wait going.
        waitFor("a written frame", () -> shadowOf(gatt).getLatestWrittenBytes() != null
                && shadowOf(gatt).getLatestWrittenBytes().length == length);
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    static byte[] bytes(String hex) {
        // Example: "55 FF 05" splits into three parts; "FF" parses to 255 and narrows to byte -1.
        // Each part must be valid hex, separated by single spaces.
        String[] parts = hex.split(" ");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }
}
