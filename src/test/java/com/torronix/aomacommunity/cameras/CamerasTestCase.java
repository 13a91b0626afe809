package com.torronix.aomacommunity.cameras;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.ListView;

import com.torronix.aomacommunity.AppTestCase;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** Pictures in the phone's gallery, picked through the album, with real pixels and a face detector. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public abstract class CamerasTestCase extends AppTestCase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A photo in the public Pictures folder showing the given number of plain faces side by side. */
    protected static File photo(String name, int faces) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 140, 200));
        Paint paint = new Paint();
        for (int i = 0; i < faces; i++) {
            float x = 720f * (2 * i + 1) / (2 * faces);
            paint.setColor(Color.rgb(240, 190, 150));
            canvas.drawOval(x - 150, 280, x + 150, 680, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x - 60, 440, 16, paint);
            canvas.drawCircle(x + 60, 440, 16, paint);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ticks the named pictures in the album's dialog and confirms. */
    protected static void pick(String... names) {
        AlertDialog album = (AlertDialog) latestDialog();
        ListView list = album.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (Arrays.asList(names).contains(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        click(album.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Lets the app's handlers run until the latest toast reads the given text. */
    protected static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
