package com.torronix.aomacommunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.torronix.aomacommunity.ui.LauncherActivity;
import com.torronix.aomacommunity.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command's host (not a test of its own): it starts LauncherActivity under Robolectric
 * against the stand-in servers, then each activity the app asks for. For every screen and dialog
 * it prints the visible text and writes a PNG under target/screens. Where the app waits for the
 * user it does what a user starting the app does: agrees to the privacy policy and logs in with
 * the account given by -Dstart.phone and -Dstart.password (the seeded resident by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    private int shot;

    @Test
    public void start() throws IOException {
        Activity activity = start(LauncherActivity.class);
        Dialog shown = null;
        while (activity != null) {
            settle();
            show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            Dialog dialog = latestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                show(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + " dialog");
                View agree = dialog.findViewById(R.id.tv_ok);
                if (agree != null) {
                    click(agree);
                }
            }
            if (activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.login_input_box_user_phone).findViewById(R.id.input_box_edit))
                        .setText(System.getProperty("start.phone", PHONE));
                ((EditText) activity.findViewById(R.id.login_input_box_password).findViewById(R.id.input_box_edit))
                        .setText(System.getProperty("start.password", PASSWORD));
                click(activity.findViewById(R.id.login_btn_login));
            }
            activity = following();
        }
    }

    /** The next activity the app starts within a few seconds, or null when it asks for none. */
    private Activity following() throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            settle();
            Intent intent = nextStarted();
            if (intent != null && intent.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    return start(type, intent);
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
            }
        }
        return null;
    }

    private void show(View root, String name) throws IOException {
        shot++;
        System.out.println("==== screen " + shot + ": " + name);
        System.out.println(visibleText(root));
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file.getPath() + ")");
    }
}
