/*
 * Tests the profile screen reached from Mine: an avatar picked from the album or taken with the
 * camera, uploaded to object storage and shown full-size, and the sex, nickname and password
 * edits. account() logs in, opens Mine and taps the picture row. It keeps the MainActivity in main
 * so a test can check that a change reached the Mine page too. The avatar tests call startOss
 * first and then read uploaded bytes from oss.objects(), keyed by the user's picture_id under a
 * fixed prefix, alongside the server's user record.
 */
package com.torronix.aomacommunity.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.NetImageView;
import com.torronix.aomacommunity.framework.control.PictureView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.ui.AccountActivity;
import com.torronix.aomacommunity.ui.EditNicknameActivity;
import com.torronix.aomacommunity.ui.EditPasswordActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PictureActivity;

import com.yanzhenjie.album.CameraActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.Reply;

/** Mine → AccountActivity: avatar, picture, sex, nickname and password. */
public class AccountProfileTest extends AccountTestCase {

    /**
     * Set by account(); only the tests that call it may read this.
     */
    private MainActivity main;

    private AccountActivity account() {
        main = mine();
        click(main.findViewById(R.id.mine_bar_picture));
        return next(AccountActivity.class);
    }

    /**
     * The edit screens save through the right-hand button of their top bar.
     */
    private static void confirm(android.app.Activity activity, int topBarId) {
        TopBarView bar = activity.findViewById(topBarId);
        click(bar.getTopBarRight().findViewById(R.id.top_bar_btn_right));
    }

    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarFromAlbumIsCompressedUploadedAndShown() throws Exception {
        startOss();
        // The album lists pictures from external storage, so storage must be mounted and the
        // Pictures folder must exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        // Random pixels from the fixed seed 1 give a photo that JPEG cannot shrink much, yet the
        // bytes stay the same on every run. A smaller upload therefore shows that the app
        // compressed the picture itself.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) for (int x = 0; x < 1600; x++) image.setRGB(x, y, random.nextInt());
        File photo = new File(pictures, "me.jpg");
        ImageIO.write(image, "jpg", photo);

        AccountActivity account = account();
        click(account.findViewById(R.id.account_bar_picture));
        AlertDialog album = (AlertDialog) latestDialog();
        // The album dialog lists files by name; this ticks the one just written before the
        // positive button confirms.
        choose(album, "me.jpg");
        click(album.getButton(DialogInterface.BUTTON_POSITIVE));
        // A picture id beginning with apphead/ marks that the upload finished and the cached user
        // query was refreshed.
        waitFor("the new picture", () -> Caches.getUserQuery().getPictureId().startsWith("apphead/"));

        String key = server.data().user(PHONE).picture_id;
        // The key has the form apphead/<phone>_<digits and underscores>.jpg.
        assertTrue(key, key.matches("apphead/" + PHONE + "_[\\d_]+\\.jpg"));
        byte[] stored = oss.objects().get("picone2/" + key);
        assertNotNull(stored);
        // The stored upload must be smaller than the source file and must start with the JPEG
        // start-of-image bytes FF D8. The & 0xff turns Java's signed bytes into 0–255 for the
        // comparison.
        assertTrue(stored.length < photo.length() && (stored[0] & 0xff) == 0xFF && (stored[1] & 0xff) == 0xD8);
        File local = FileUtils.getPictureFile();
        // The app downloads its own upload to a local file. Waiting for the full length avoids
        // comparing a partly written file.
        waitFor("the download", () -> local.isFile() && local.length() == stored.length);
        assertArrayEquals(stored, Files.readAllBytes(local.toPath()));

        click(account.findViewById(R.id.account_picture));
        PictureActivity picture = next(PictureActivity.class);
        NetImageView shown = ((PictureView) picture.findViewById(R.id.picture_picture)).getNetImageView();
        // The viewer's image is tagged with the object key, proving it shows the new upload.
        assertEquals(key, shown.getSignature());
        waitFor("the picture on screen", () -> shown.getDrawable() != null);
        // Tapping the full-size picture closes the viewer.
        click(picture.findViewById(R.id.picture_picture));
        assertTrue(picture.isFinishing());
    }

    @Test
    public void avatarFromTheCameraIsUploaded() {
        startOss();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountActivity account = account();
        click(account.findViewById(R.id.account_bar_picture));
        // The neutral button of the picture dialog takes the camera route.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        CameraActivity camera = next(CameraActivity.class);
        // The album library's CameraActivity asks the system camera for a photo with
        // ACTION_IMAGE_CAPTURE. The test reads that request back and answers it.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The reply mimics a camera thumbnail: a plain 320×240 bitmap in the "data" extra with
        // RESULT_OK.
        Bitmap taken = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.rgb(90, 140, 200));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        waitFor("the new picture", () -> Caches.getUserQuery().getPictureId().startsWith("apphead/"));
        assertNotNull(oss.objects().get("picone2/" + server.data().user(PHONE).picture_id));
    }

    @Test
    public void sexAndNicknameAreSavedAndShown() {
        AccountActivity account = account();
        click(account.findViewById(R.id.account_bar_sex));
        // The server stores 女 as the string "0".
        choose(latestDialog(), "女");
        waitFor("the sex", () -> "女".equals(shown(account, R.id.account_text_sex)));
        assertEquals("0", server.data().user(PHONE).sex);

        click(account.findViewById(R.id.account_bar_nickname));
        EditNicknameActivity nickname = next(EditNicknameActivity.class);
        // A nickname of only spaces is refused with the nickname error toast.
        type(nickname, R.id.edit_nickname_input_box_nickname, "  ");
        confirm(nickname, R.id.edit_nickname_top_bar);
        assertEquals(text(R.string.error_nickname), toast());
        type(nickname, R.id.edit_nickname_input_box_nickname, "阿林");
        confirm(nickname, R.id.edit_nickname_top_bar);
        // The new name must reach the Mine page of the MainActivity kept in main, not only the
        // profile screen.
        waitFor("the nickname on Mine", () -> "阿林".equals(shown(main, R.id.mine_nickname)));
        assertTrue(nickname.isFinishing());
        assertEquals("阿林", server.data().user(PHONE).nickname);
        assertEquals("阿林", shown(account, R.id.account_text_nickname));
    }

    @Test
    public void aSavedNicknameLeavesNoDialogOnItsClosedScreen() {
        AccountActivity account = account();
        click(account.findViewById(R.id.account_bar_nickname));
        EditNicknameActivity nickname = next(EditNicknameActivity.class);
        CountDownLatch query = new CountDownLatch(1);
        // From here the user query blocks for up to 10 s on the latch and then fails. That keeps
        // the refresh after saving pending while the nickname screen closes.
        server.register("/api/User/UserQuery", p -> {
            try {
                query.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            return Reply.fail("稍后再试");
        });
        type(nickname, R.id.edit_nickname_input_box_nickname, "阿林");
        confirm(nickname, R.id.edit_nickname_top_bar);
        waitFor("the screen to close", nickname::isFinishing);
        // The closed screen must leave no dialog showing, even though its follow-up request has
        // not answered.
        assertFalse(latestDialog().isShowing());
        // Releases the blocked handler so the server thread does not wait out the full 10 s.
        query.countDown();
    }

    @Test
    public void passwordChangeNeedsBothFieldsAndTheRightOldOne() {
        AccountActivity account = account();
        click(account.findViewById(R.id.account_bar_password));
        EditPasswordActivity edit = next(EditPasswordActivity.class);
        // An empty form shows the old-password error first, and the new-password error once the
        // old one is filled.
        confirm(edit, R.id.edit_password_top_bar);
        assertEquals(text(R.string.error_old_password), toast());
        type(edit, R.id.edit_password_input_box_old_password, PASSWORD);
        confirm(edit, R.id.edit_password_top_bar);
        assertEquals(text(R.string.error_new_password), toast());

        // Recorded so the refused change can be shown to leave the stored password untouched.
        String before = server.data().user(PHONE).pass;
        type(edit, R.id.edit_password_input_box_old_password, "000000");
        type(edit, R.id.edit_password_input_box_new_password, "654321");
        confirm(edit, R.id.edit_password_top_bar);
        // A wrong old password is refused by the server: its toast appears, the screen stays open
        // and the stored value does not change.
        waitFor("the refusal", () -> "原密码错误".equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals(before, server.data().user(PHONE).pass);

        type(edit, R.id.edit_password_input_box_old_password, PASSWORD);
        confirm(edit, R.id.edit_password_top_bar);
        waitFor("the screen to close", edit::isFinishing);
        // After a successful change, the server's record holds exactly this value for the new
        // password.
        assertEquals("C33367701511B4F6020EC61DED352059", server.data().user(PHONE).pass);
    }
}
