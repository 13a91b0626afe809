/*
 * Tests the screens reached from the login page: registering, refused registrations, reloading the
 * region list after a failed load, the slider lockout and resetting a forgotten password.
 * Registering goes in two steps on one RegisterActivity. First the phone, the slider captcha and
 * the SMS code with a password; then province, city, district and community. Finished screens hand
 * their result back to the login page through backToLogin, after which logIn checks the new
 * credentials. Checks read the server's users and sms_codes.
 */
package com.torronix.aomacommunity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.ui.LoginActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RegisterActivity;
import com.torronix.aomacommunity.ui.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.AccountEndpoints;
import standin.Reply;

/** Register and reset a forgotten password, from the login screen. */
public class AccountSignUpTest extends AccountTestCase {

    /**
     * Registration accepts this number, while PHONE is refused as already taken.
     */
    private static final String NEW_PHONE = "13900139000";

    /**
     * Registration is reached through the subtitle text on the login page's top bar.
     */
    private RegisterActivity register(LoginActivity login) {
        TopBarView bar = login.findViewById(R.id.login_top_bar);
        click(bar.getTopBarRight().findViewById(R.id.top_bar_text_subtitle));
        return next(RegisterActivity.class);
    }

    /** Phone, slider, the code the server sent: step 1 of registering. */
    private String requestCode(RegisterActivity register, String phone) {
        // The code button refuses until the slider is solved, so its toast is asserted before the
        // slider is released on the gap.
        type(register, R.id.ver_code_input_box_user_phone, phone);
        click(register.findViewById(R.id.ver_code_btn_ver_code));
        assertEquals("请先完成下面的滑块验证！", toast());
        slide(register, true);
        // Returns the code the server stored once the app has requested it and closed its waiting
        // dialog.
        return smsCode(phone);
    }

    /** Step 2: 福建省 (厦门市 follows), 思明区, 阳光花园, then register. */
    private void chooseCommunity(RegisterActivity register) {
        // The province list needs the region data in Caches and its loading dialog closed first.
        waitFor("the regions", () -> Caches.getCityQuery() != null && !latestDialog().isShowing());
        click(register.findViewById(R.id.community_btn_province));
        choose(latestDialog(), "福建省");
        // After the province is picked, the city button is filled in without a separate choice.
        assertEquals("厦门市", ((Button) register.findViewById(R.id.community_btn_city)).getText().toString());
        click(register.findViewById(R.id.community_btn_district));
        choose(latestDialog(), "思明区");
        click(register.findViewById(R.id.community_btn_community));
        // Communities are fetched after the district is chosen, so the test waits until the choice
        // dialog holds its list.
        waitFor("the communities", () -> latestDialog().findViewById(R.id.choice_dialog_list_view) != null);
        choose(latestDialog(), "阳光花园");
        click(register.findViewById(R.id.register_btn_step_2));
    }

    /**
     * Robolectric does not route activity results itself. Once the finished screen closes with
     * RESULT_OK, its result is passed to the login page as onActivityResult would receive it.
     */
    private void backToLogin(LoginActivity login, Activity done) {
        waitFor("the screen to close", done::isFinishing);
        ShadowActivity shadow = shadowOf(done);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(login).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Each input box wraps an EditText with the id input_box_edit, which holds the actual text.
     */
    private static String edit(Activity activity, int inputBoxId) {
        return ((EditText) activity.findViewById(inputBoxId).findViewById(R.id.input_box_edit)).getText().toString();
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        RegisterActivity register = register(login);
        String code = requestCode(register, NEW_PHONE);
        type(register, R.id.ver_code_input_box_ver_code, code);
        type(register, R.id.register_input_box_password, "abc123");
        click(register.findViewById(R.id.register_btn_step_1));
        // A valid first step reveals the second step's panel.
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_step_2).getVisibility());
        chooseCommunity(register);
        backToLogin(login, register);

        assertEquals("1001", server.data().user(NEW_PHONE).community_id);
        // The result fills the login page's password field with the one just registered.
        assertEquals("abc123", edit(login, R.id.login_input_box_password));
        assertEquals(MainActivity.class.getName(), logIn(login, NEW_PHONE, "abc123"));
    }

    @Test
    public void registerRefusesWrongCodeEmptyFieldsAndTakenPhone() {
        LoginActivity login = start(LoginActivity.class);
        RegisterActivity register = register(login);
        String code = requestCode(register, PHONE);
        // Picks whichever of 0000 and 1111 differs from the real code, so the entry is always
        // wrong.
        type(register, R.id.ver_code_input_box_ver_code, code.equals("0000") ? "1111" : "0000");
        click(register.findViewById(R.id.register_btn_step_1));
        assertEquals(text(R.string.error_ver_code), toast());
        type(register, R.id.ver_code_input_box_ver_code, code);
        click(register.findViewById(R.id.register_btn_step_1));
        // With the code right but no password, the password error shows and step 1 stays visible.
        assertEquals(text(R.string.error_password), toast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_step_1).getVisibility());

        type(register, R.id.register_input_box_password, "abc123");
        click(register.findViewById(R.id.register_btn_step_1));
        // Submitting step 2 before a province is chosen shows the province error.
        click(register.findViewById(R.id.register_btn_step_2));
        assertEquals(text(R.string.error_province), toast());
        // The user count is recorded to prove that the refused registration adds no user.
        int users = server.data().users.size();
        waitFor("the regions", () -> Caches.getCityQuery() != null && !latestDialog().isShowing());
        click(register.findViewById(R.id.community_btn_province));
        choose(latestDialog(), "广东省");
        // Choosing 广东省 fills the district as well. chooseCommunity then picks 福建省, so the later
        // choice must replace these.
        assertEquals("南山区", ((Button) register.findViewById(R.id.community_btn_district)).getText().toString());
        chooseCommunity(register);
        // PHONE is already registered, so the server refuses, the screen stays open and no user is
        // added.
        waitFor("the server's answer", () -> "该手机号码已注册".equals(toast()));
        assertFalse(register.isFinishing());
        assertEquals(users, server.data().users.size());
    }

    @Test
    public void regionsThatFailedToLoadAreFetchedAgainNextTime() {
        // The region endpoint now fails, so opening registration shows the server's message.
        server.register("/api/User/CityQuery", p -> Reply.fail("系统维护中"));
        LoginActivity login = start(LoginActivity.class);
        RegisterActivity register = register(login);
        waitFor("the server's answer", () -> "系统维护中".equals(toast()));
        click(register.findViewById(R.id.community_btn_province));
        // With no region data loaded, the province button shows the network-data error instead of
        // a list.
        assertEquals(text(R.string.error_network_data), toast());

        // Restores the working account endpoints. Reopening registration must fetch the regions
        // again, because the failure left the cache empty.
        AccountEndpoints.register(server);
        register(login);
        waitFor("the regions", () -> Caches.getCityQuery() != null);
    }

    @Test
    public void fiveSliderMissesLockTheCodeButton() {
        RegisterActivity register = register(start(LoginActivity.class));
        type(register, R.id.ver_code_input_box_user_phone, NEW_PHONE);
        Button codeButton = register.findViewById(R.id.ver_code_btn_ver_code);
        click(codeButton);
        // Misses 1 to 4 each show a toast counting the failures; the fifth locks the button.
        for (int i = 1; i <= 4; i++) {
            slide(register, false);
            assertEquals("验证失败,已失败" + i + "次", toast());
        }
        slide(register, false);
        assertEquals("验证超过次数，暂时无法再注册！", toast());
        assertEquals("已封锁", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        // Even a hit after the lockout must not make the server send a code to the phone.
        slide(register, true);
        settle();
        assertNull(server.data().sms_codes.get(NEW_PHONE));
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_btn_forget));
        // Unlike registration, the reset screen requests a code without a slider.
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.ver_code_input_box_user_phone, PHONE);
        click(reset.findViewById(R.id.ver_code_btn_ver_code));
        String code = smsCode(PHONE);
        type(reset, R.id.ver_code_input_box_ver_code, code);
        type(reset, R.id.reset_password_input_box_password, "654321");
        click(reset.findViewById(R.id.reset_password_btn_commit));
        backToLogin(login, reset);

        // After the reset the old password fails with the wrong-password toast, and the new one
        // opens MainActivity.
        assertEquals("密码错误", logIn(login, PHONE, PASSWORD));
        assertEquals(MainActivity.class.getName(), logIn(login, PHONE, "654321"));
    }
}
