package com.torronix.aomacommunity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.ui.LauncherActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The update job. FileUtils keeps the files folder of the first Application of its
 * class loader, and the FileProvider checks the current one: a sandbox of its own (any distinct
 * instrumentation config) makes this test's Application the first.
 */
@Config(instrumentedPackages = "com.torronix.aomacommunity.core")
public class UpdateJobTest extends AppTestCase {

    @Test
    public void aNewerVersionAsksToUpdateAndDownloadsIt() {
        loggedIn();
        nextStarted();
        server.data().app.version_id = "1.0.0.2";
        LauncherActivity launcher = start(LauncherActivity.class);
        StartJobsTest.grantRequestedPermissions(launcher);
        waitFor("the update dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && visibleText(latestDialog().getWindow().getDecorView()).contains("1.0.0.2"));
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        File apk = new File(FileUtils.getFileRoot(), "1.0.0.2.apk");
        Intent[] install = new Intent[1];
        waitFor("the install screen", () -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(apk.length() > 0);
    }

}
