/*
 * Drives face entry through the app's screens against the test server and an object store started
 * per test. A resident logs in, opens property services, reaches the face screen, picks a
 * generated gallery photo and waits for the detector's verdict toast before submitting. Each test
 * then checks the server's first face record and the stored objects, so the result is judged by
 * what reached the server and not by the screen alone. faceScreen waits for the property screen's
 * face check before it taps, and the refusal test reads that screen's message field the same way.
 */
package com.torronix.aomacommunity.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.IncludeFaceActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PropertyServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.Data;

/** Face entry: property services → the face screen → pick, detect, upload, register. */
public class CamerasFaceTest extends CamerasTestCase {

    @Test
    public void photoWithOneFaceIsUploadedAndRegistered() throws IOException {
        // The object store is started before anything uploads; the refusal test leaves this out
        // and expects the picture error toast instead.
        startOss();
        // One drawn face, so the shadowed detector counts exactly one.
        photo("me.png", 1);
        MainActivity main = loggedIn();
        IncludeFaceActivity screen = faceScreen(main);
        ImageView shown = screen.findViewById(R.id.iv_show);
        // The screen shows the face already on record before any pick, and the test waits until
        // that image is set.
        waitFor("the stored face", () -> shown.getDrawable() != null);

        click(screen.findViewById(R.id.btn_cloud));
        pick("me.png");
        waitForToast("人脸录入成功");
        click(submit(screen));
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        // The stored URL is this prefix followed by pic/<phone>_..., so cutting off the prefix
        // gives the key under amface2/, e.g. prefix + "pic/13800138000_a.png" maps to
        // "amface2/pic/13800138000_a.png".
        String prefix = "http://" + System.getProperty("aoma.host") + "/amface2/";
        String url = face().face_pic;
        assertTrue(url, url.startsWith(prefix + "pic/13800138000_"));
        assertNotNull(oss.objects().get("amface2/" + url.substring(prefix.length())));

        // Reopening the face screen must load the newly registered picture.
        ImageView again = faceScreen(main).findViewById(R.id.iv_show);
        waitFor("the new face", () -> again.getDrawable() != null);
    }

    @Test
    public void onlyAPhotoOfExactlyOneFaceCanBeSubmitted() throws IOException {
        startOss();
        photo("nobody.png", 0);
        photo("two.png", 2);
        IncludeFaceActivity screen = faceScreen(loggedIn());
        click(screen.findViewById(R.id.btn_cloud));
        // Zero faces and two faces each give their own failure toast, and neither leaves a picture
        // to submit, so submit only asks for one and nothing is stored.
        pick("nobody.png");
        waitForToast("人脸录入失败，未检测到人脸");
        click(screen.findViewById(R.id.btn_cloud));
        pick("two.png");
        waitForToast("人脸录入失败，检测到多个人脸");
        click(submit(screen));
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(oss.objects().isEmpty());
        // The seeded record's picture name is unchanged.
        assertEquals("face-13800138000.png", face().face_pic);
    }

    @Test
    public void refusalOrFailedUploadRegistersNothing() throws IOException {
        photo("me.png", 1);
        MainActivity main = loggedIn();
        // While the server refuses, tapping face entry only toasts the reason and starts nothing;
        // the wait on the message field keeps the tap from landing before the check has answered.
        face().allowed = false;
        face().reason = "请先到物业登记";
        click(main.findViewById(R.id.home_column_property_service));
        PropertyServiceActivity property = next(PropertyServiceActivity.class);
        waitFor("the refusal", () -> ReflectionHelpers.getField(property, "message") != null);
        click(property.findViewById(R.id.property_include_face));
        assertEquals("请先到物业登记", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        face().allowed = true;
        IncludeFaceActivity screen = faceScreen(main);
        click(screen.findViewById(R.id.btn_cloud));
        pick("me.png");
        waitForToast("人脸录入成功");
        click(submit(screen));
        // With no object store started, the upload ends in the picture error toast, the screen
        // stays open and the record keeps its seeded picture.
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.error_picture));
        assertFalse(screen.isFinishing());
        assertEquals("face-13800138000.png", face().face_pic);
    }

    private IncludeFaceActivity faceScreen(MainActivity main) {
        click(main.findViewById(R.id.home_column_property_service));
        PropertyServiceActivity property = next(PropertyServiceActivity.class);
        // Waits until the property screen's face_check field is true before tapping face entry.
        waitFor("the face check", () -> ReflectionHelpers.<Boolean>getField(property, "face_check"));
        click(property.findViewById(R.id.property_include_face));
        return next(IncludeFaceActivity.class);
    }

    private static View submit(IncludeFaceActivity screen) {
        return screen.findViewById(R.id.repair_top_bar).findViewById(R.id.top_bar_text_subtitle);
    }

    private Data.Face face() {
        // Every test works on the first face record the server holds.
        return server.data().faces.get(0);
    }
}
