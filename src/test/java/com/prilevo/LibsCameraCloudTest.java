/*
 * Exercises the camera-cloud request runner against a cloud server started for each test. connect
 * first gets an admin token through LeChengTask_lg. It then points LCOpenSDK_Api at the host on
 * port 8090 and builds a runner whose listener records each reported code. The tests call the
 * runner's request methods directly and check their return values. After the main looper settles,
 * they check the codes the listener collected.
 */
package com.prilevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.mm.uc.LCOpenSDK_EventListener;
import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.framework.utility.lcutils.LeChengTask_lg;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraCloudServer;

/** The camera-cloud runner (com.prilevo over com.torvavik.client) answered by the camera-cloud stand-in. */
public class LibsCameraCloudTest extends AppTestCase {

    /** A play runner (SDK function 1) reporting to a player listener. */
    static class PlayRunner extends LCRunnableRest {
        PlayRunner(LCOpenSDK_EventListener listener) {
            super(1, listener);
        }

        /**
         * Left empty because the tests call the request methods themselves rather than run.
         */
        @Override
        public void run() {
        }
    }

    private final String host = System.getProperty("aoma.host");
    private final List<Integer> results = new ArrayList<>();
    private PlayRunner runner;
    private String token;

    @Before
    public void connect() throws Exception {
        // A one-slot array the handler can write into. It stays null until the answer arrives, so
        // waitFor ends on success and on failure, which stores an empty token.
        String[] got = new String[1];
        LeChengTask_lg.getInstance().adminlogin(new Handler(Looper.getMainLooper(), msg -> {
            got[0] = msg.what == 0 ? (String) msg.obj : "";
            return true;
        }));
        waitFor("the cloud's token", () -> got[0] != null);
        token = got[0];
        LCOpenSDK_Api.initOpenApi(RuntimeEnvironment.getApplication());
        LCOpenSDK_Api.setHost(host + ":8090");
        runner = new PlayRunner(new LCOpenSDK_EventListener() {
            @Override
            public void onPlayerResult(int index, int code, int type) {
                // Every report must come for index 0 with type 99; only its code is kept, in call
                // order.
                assertEquals(0, index);
                assertEquals(99, type);
                results.add(code);
            }
        });
    }

    @Test
    public void cloudRequestsAnswerEncryptionAndPlayAddresses() {
        // The same device answers 200 before its ability lists HSEncrypt and 0 after.
        assertEquals(200, runner.getDeviceEncrypt(token, "IPC100101"));
        CameraCloudServer.Device camera = cloud.devices().stream().filter(d -> "IPC100101".equals(d.deviceId)).findFirst().get();
        synchronized (cloud.devices()) {
            camera.ability = "WLAN,HSEncrypt";
        }
        assertEquals(0, runner.getDeviceEncrypt(token, "IPC100101"));
        String live = runner.getPlayAddress("cam/realmonitor?channel=0", token, "IPC100101");
        String record = runner.getCloudPlayAddress(token, 42);
        System.out.println("camera cloud: live " + live + ", recording 42 " + record);
        assertEquals("rtsp://" + host + ":554/relay/IPC100101/cam/realmonitor?channel=0", live);
        assertEquals("http://" + host + ":8090/records/IPC100101/0/42.m3u8", record);
        settle();
        // Successful requests report nothing to the listener.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cloudErrorsReachThePlayerListener() {
        // An unknown device gives -1, while a stale token and an unknown recording give null; each
        // of these three reports -1.
        assertEquals(-1, runner.getDeviceEncrypt(token, "NOPE"));
        assertNull(runner.getPlayAddress("x", "stale", "IPC100101"));
        assertNull(runner.getCloudPlayAddress(token, 7));
        // With the cloud stopped, requests return -1000 and report it as well.
        cloud.stop();
        assertEquals(-1000, runner.getDeviceEncrypt(token, "IPC100101"));
        assertNull(runner.getCloudPlayAddress(token, 42));
        settle();
        // Three -1 reports from the error answers come first, then two -1000 reports from the
        // stopped cloud, in call order.
        assertEquals(Arrays.asList(-1, -1, -1, -1000, -1000), results);
    }
}
