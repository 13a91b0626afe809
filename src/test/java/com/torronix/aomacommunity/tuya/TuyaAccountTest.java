package com.torronix.aomacommunity.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.forgetpsd.TuyaResetActivity;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.login.TuyaLoginActivity;
import com.torronix.aomacommunity.framework.tuya.regist.TuyaRegistActivity;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Test;

/** Signing in, registering and resetting the password of the device-cloud account. */
public class TuyaAccountTest extends TuyaTestCase {

    @Test
    public void signInWithTheCommunityPhoneOpensTheSmartHome() {
        // The account exists beforehand, so only the password decides the outcome.
        TuyaCloud.addAccount(PHONE, "secret1");
        TuyaLoginActivity login = tile(smartService(), TuyaLoginActivity.class);

        signIn(login, "wrong");
        assertToast("PASSWORD_ERROR-----密码错误");
        // A wrong password shows the error toast and leaves no current account.
        assertNull(TuyaCloud.current);

        signIn(login, "secret1");
        next(TuyaHomeActivity.class);
        assertEquals(PHONE, TuyaCloud.current);
        // A successful sign-in stores the registered flag and the password in
        // IndoorunitSharePreference, and the login screen finishes.
        assertTrue(IndoorunitSharePreference.getInstance().getTuyaRegist());
        assertEquals("secret1", IndoorunitSharePreference.getInstance().getTuyaPSW());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithTheCodeSentToThePhone() {
        TuyaLoginActivity login = tile(smartService(), TuyaLoginActivity.class);
        click(login.findViewById(R.id.tv_regist));
        TuyaRegistActivity regist = next(TuyaRegistActivity.class);
        settle();
        // Asking for a code stores it in TuyaCloud.codes under PHONE. The settle calls let the
        // request and its toast complete.
        click(regist.findViewById(R.id.tv_getcode));
        settle();
        assertToast("验证码已发送");
        String code = TuyaCloud.codes.get(PHONE);

        // The wrong code is 111111 when the real one is 000000, and 000000 otherwise. This failed
        // attempt must not create the account.
        fill(regist, "000000".equals(code) ? "111111" : "000000", "secret2");
        assertToast("CODE_ERROR-----验证码错误");
        assertFalse(TuyaCloud.passwords.containsKey(PHONE));

        fill(regist, code, "secret2");
        next(TuyaHomeActivity.class);
        assertEquals("secret2", TuyaCloud.passwords.get(PHONE));
        assertEquals(PHONE, IndoorunitSharePreference.getInstance().getTuyaUsername());
    }

    @Test
    public void resetThePasswordWithTheCodeSentToThePhone() {
        TuyaCloud.addAccount(PHONE, "old");
        TuyaLoginActivity login = tile(smartService(), TuyaLoginActivity.class);
        click(login.findViewById(R.id.tv_forget));
        TuyaResetActivity reset = next(TuyaResetActivity.class);
        settle();
        click(reset.findViewById(R.id.tv_getcode));
        settle();
        String code = TuyaCloud.codes.get(PHONE);

        fill(reset, "000000".equals(code) ? "111111" : "000000", "new");
        assertToast("CODE_ERROR-----验证码错误");
        // A failed reset leaves the old password in place.
        assertEquals("old", TuyaCloud.passwords.get(PHONE));

        fill(reset, code, "new");
        assertToast("重置成功");
        assertEquals("new", TuyaCloud.passwords.get(PHONE));
        // The reset screen finishes and the login screen remains, so the new password is tried
        // there.
        assertTrue(reset.isFinishing());
        // back on the sign-in screen the new password works
        signIn(login, "new");
        next(TuyaHomeActivity.class);
    }

    /**
     * Fills the code and password fields and taps confirm, then settles. It works on both the
     * register and the reset screen because both use the same view ids.
     */
    private static void fill(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        click(screen.findViewById(R.id.tv_sure));
        settle();
    }
}
