/*
 * Drives a logged-in resident's Mine tab under Robolectric and checks each screen it opens: the
 * contact-us form and its feedback list, the three personalize switches, the version, about,
 * privacy and help screens, the help page's link handling, and cancelling the account. Each test
 * starts from mine() and reaches a screen through open, which taps a row on the same MainActivity.
 * Assertions check the screens and also server.data(), the server's stored records, and the static
 * Settings and Caches state that the app keeps between screens.
 */
package com.torronix.aomacommunity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.ui.AboutActivity;
import com.torronix.aomacommunity.ui.ContactUsActivity;
import com.torronix.aomacommunity.ui.ContactUsListActivity;
import com.torronix.aomacommunity.ui.HelpActivity;
import com.torronix.aomacommunity.ui.LoginActivity;
import com.torronix.aomacommunity.ui.LogoutActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.PersonalizeActivity;
import com.torronix.aomacommunity.ui.PrivacyAgreementActivity;
import com.torronix.aomacommunity.ui.VersionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Mine: contact us, the settings and info screens, cancelling the account. */
public class AccountMineTest extends AccountTestCase {

    /**
     * Sets the text straight on the view found by id, so a field can be filled in between the
     * form's validation checks.
     */
    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps a row on the Mine page and returns the activity that the tap started, typed as the
     * expected class, so one test can open several screens in turn from the same MainActivity.
     */
    private <T extends Activity> T open(MainActivity main, int rowId, Class<T> type) {
        click(main.findViewById(rowId));
        return next(type);
    }

    @Test
    public void contactUsIsSentAndListed() {
        MainActivity main = mine();
        ContactUsActivity contact = open(main, R.id.mine_contact_us, ContactUsActivity.class);
        // An empty form is refused with the title prompt first. The fields are then filled one at
        // a time so that the contact prompt and the content prompt are each checked in turn.
        click(contact.findViewById(R.id.btn_ok));
        assertEquals("请输入标题", toast());
        fill(contact, R.id.et_title, "电梯故障");
        click(contact.findViewById(R.id.btn_ok));
        assertEquals("请输入联系方式", toast());
        fill(contact, R.id.et_contact, "13800138000");
        click(contact.findViewById(R.id.btn_ok));
        assertEquals("请输入内容", toast());
        fill(contact, R.id.contact_text, "电梯按钮失灵");
        click(contact.findViewById(R.id.btn_ok));
        // After a valid send the form finishes itself. Once that happens the server's last
        // feedback entry, which is the newest, must hold the typed content.
        waitFor("the form to close", contact::isFinishing);
        assertEquals("电梯按钮失灵", server.data().feedback.get(server.data().feedback.size() - 1).content);

        contact = open(main, R.id.mine_contact_us, ContactUsActivity.class);
        TopBarView bar = contact.findViewById(R.id.contact_top_bar);
        // The top bar's right button leads from the form to the list of earlier feedback.
        click(bar.getTopBarRight().findViewById(R.id.top_bar_btn_right));
        ContactUsListActivity list = next(ContactUsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        // Two rows are expected: the entry just sent and one with the other title, which this test
        // never sends and so must already be in the server's data.
        waitFor("the list", () -> rows.getAdapter().getItemCount() == 2);
        // RecyclerView creates and binds its row views only during layout, so the list is measured
        // and laid out at 1080×1920 before its text is read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        String text = visibleText(rows);
        assertTrue(text, text.contains("正在处理") && text.contains("处理完成") && text.contains("反馈信息:已安排电工更换灯泡"));
        // The title just sent must come before the other entry in the shown text.
        assertTrue(text, text.indexOf("电梯故障") < text.indexOf("楼道灯不亮"));
    }

    @Test
    public void personalizeModesStoreTheirSettings() {
        MainActivity main = mine();
        // The three rows and the three Settings getters are paired by index. Every row opens
        // PersonalizeActivity, but each one governs a different setting.
        int[] rows = {R.id.self_starting_ll, R.id.shake_shake_layout, R.id.personalize_ll};
        BooleanSupplier[] settings = {Settings::isSelfStarting, Settings::isShakeShake, Settings::isPersonalize};
        boolean[] before = new boolean[3];
        // Recording the starting values lets the test pass whatever state the settings begin in.
        for (int i = 0; i < 3; i++) before[i] = settings[i].getAsBoolean();
        for (int i = 0; i < 3; i++) {
            PersonalizeActivity screen = open(main, rows[i], PersonalizeActivity.class);
            CheckBox box = screen.findViewById(R.id.setting_check_vibrate);
            assertEquals(before[i], box.isChecked());
            click(box);
            assertEquals(!before[i], settings[i].getAsBoolean());
            // Settings toggled in earlier rounds stay flipped, and later ones are untouched. For
            // example, at i = 1 setting 0 must read !before[0] and setting 2 must read before[2].
            for (int j = 0; j < 3; j++) if (j != i) assertEquals(j < i ? !before[j] : before[j], settings[j].getAsBoolean());
            // A freshly opened screen must show the flipped value, so the box state is read back
            // from Settings and not kept by the first screen.
            assertEquals(!before[i], open(main, rows[i], PersonalizeActivity.class)
                    .<CheckBox>findViewById(R.id.setting_check_vibrate).isChecked());
        }
    }

    @Test
    public void infoScreensShowVersionAndSignedPages() {
        MainActivity main = mine();
        VersionActivity version = open(main, R.id.mine_bar_version, VersionActivity.class);
        // The version text is the app name with the version string appended and no separator.
        assertEquals(text(R.string.app_name) + "1.0.0.1", ((TextView) version.findViewById(R.id.version_text_version)).getText().toString());

        // Signed pages carry the user's phone, community 1001 and a date parameter whose value
        // varies. Only the prefix is compared, and the about page must also carry a sign
        // parameter.
        String signed = "?user_phone=" + PHONE + "&community_id=1001&in_date=";
        String about = url(open(main, R.id.mine_bar_about, AboutActivity.class), R.id.about_progress_web);
        assertTrue(about, about.startsWith(Constants.WEB_HOST + "/AppView/About/Index" + signed) && about.contains("&sign="));
        String privacy = url(open(main, R.id.mine_bar_privacy_agreement, PrivacyAgreementActivity.class), R.id.edit_room_progress_web);
        assertTrue(privacy, privacy.startsWith(Constants.WEB_HOST + "/AppView/PrivacyAgreement/Index" + signed));
        // The help page loads a fixed address with no query string.
        assertEquals(Constants.WEB_HOST + "/helpAndSettings/index.html", url(open(main, R.id.mine_help, HelpActivity.class), R.id.help_progress_web));
        // WEB_HOST must point at the host given by the aoma.host system property, followed by a
        // port.
        assertTrue(Constants.WEB_HOST.startsWith("http://" + System.getProperty("aoma.host") + ":"));
    }

    @Test
    public void helpPageLinksOpenPagesAndAPhoneLinkNeedsNoDialer() {
        HelpActivity help = open(mine(), R.id.mine_help, HelpActivity.class);
        WebView web = ((ProgressWebView) help.findViewById(R.id.help_progress_web)).getWebView();
        // A normal page whose query merely contains a tel: value must still load in the WebView.
        String page = Constants.WEB_HOST + "/helpAndSettings/contact.html?back=tel:4008001234";
        // Calls the WebViewClient as a link tap would; the URL must then be the last one the
        // WebView loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // With checkActivities on, Robolectric throws when startActivity finds no activity for an
        // intent, and nothing handles tel: here. The help screen must survive the phone link and
        // stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234");
        assertFalse(help.isFinishing());
    }

    /**
     * Reads the last URL loaded into the WebView held by the ProgressWebView with the given id.
     */
    private static String url(Activity activity, int webId) {
        return shadowOf(((ProgressWebView) activity.findViewById(webId)).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void cancelledAccountIsRemovedAndCannotLogIn() {
        MainActivity main = mine();
        LogoutActivity logout = open(main, R.id.mine_logout, LogoutActivity.class);
        click(logout.findViewById(R.id.btn_logout));
        // Cancelling needs the confirm button of the dialog raised by the logout button.
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        // A one-element array lets the lambda keep the intent it took from nextStarted.
        Intent[] login = new Intent[1];
        waitFor("the login screen", () -> (login[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        // After cancelling, the user is gone from the server, the cached user query is cleared,
        // the login flag is off and the stored phone is empty.
        assertNull(server.data().user(PHONE));
        assertNull(Caches.getUserQuery());
        assertFalse(Settings.isLogin());
        assertEquals("", Settings.getUserPhone());
        assertTrue(main.isFinishing() && logout.isFinishing());

        // Opening the login screen from the intent it was started with and trying the old
        // credentials must fail with the account-missing toast.
        assertEquals("账号不存在", logIn(start(LoginActivity.class, login[0]), PHONE, PASSWORD));
    }
}
