package com.torronix.aomacommunity.doors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.core.content.FileProvider;

import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.BluetoothTask;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.utility.BluetoothUtils;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.ui.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/** What the doors tests share: the app's statics reset per test, the core service, list rows. */
public abstract class DoorsTestCase extends AppTestCase {


    @Before
    public void resetDoors() throws Exception {
        // the link, the Bluetooth task and the adapter are process statics of the app
        Method close = SocketTask.class.getDeclaredMethod("close");
        close.setAccessible(true);
        close.invoke(null);
        waitFor("the old link to end", () -> staticField(SocketTask.class, "thread") == null);
        setStatic(SocketTask.class, "command", null);
        setStatic(BluetoothTask.class, "instance", null);
        BluetoothUtils.bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // the shared pictures' paths follow this test's application, as in a process of its own
        setStatic(FileUtils.class, "imagePath", new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "image"));
        FileUtils.getImagePath().mkdirs();
        setStatic(FileUtils.class, "pictureFile", null);
        ((Map<?, ?>) staticField(FileProvider.class, "sCache")).clear();
    }

    /** Logs in, and runs the core service MainActivity started, until the link is logged on. */
    protected MainActivity loggedInWithLink() {
        MainActivity main = loggedIn();
        run(CoreService.class);
        waitFor("the door link", () -> doors.isLoggedOn(PHONE));
        return main;
    }

    /** The row view at a flat position of an expandable list, after layout. */
    protected static View row(ExpandableListView list, int flatPosition) {
        settle();
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    /** Taps the row at a flat position, as a finger would. */
    protected static void tapRow(ExpandableListView list, int flatPosition) {
        list.performItemClick(row(list, flatPosition), flatPosition, list.getItemIdAtPosition(flatPosition));
        settle();
    }

    protected static void confirm() {
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
    }

    /** A sharp shake (20 m/s² on x) to every accelerometer listener. */
    protected static void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20, 0, 0}).setTimestamp(1).build());
        settle();
    }

    static Object staticField(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
