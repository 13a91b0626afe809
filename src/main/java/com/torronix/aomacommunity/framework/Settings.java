/*
 * Typed accessors over the private "settings" preferences file, each reading or writing one key
 * through small helpers. Missing strings read as "" and booleans as a default chosen per key. The
 * smart-home user and password are the exception and read as null. Login is not a stored flag but
 * derived from the kept phone and password. The yard and unit keys carry the user's phone as a
 * suffix, so their values stay per user.
 */
package com.torronix.aomacommunity.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.utility.TextUtils;

/**
 * The user's settings, kept in shared preferences so they outlive the process.
 */
public class Settings {

    private static SharedPreferences preferences() {
        return AomaCommunity.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        // The default is given by each caller, so keys differ. For example personalize, video and
        // vibrate start true, while most others start false.
        return preferences().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    private static String getString(String key) {
        // A missing key reads as "", never null, so isEmpty checks suffice for these values.
        return preferences().getString(key, "");
    }

    private static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * A user is logged in while the phone and the password of the last login are both kept: login
     * stores both, and each way out clears one of them.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserPhone()) && !TextUtils.isEmpty(getPasswordMsg());
    }

    public static void setIsLogin(boolean login) {
        // Only false has an effect, and it clears the phone, which makes isLogin false. true
        // stores nothing, because login is set up by storing the phone and the password
        // themselves.
        if (!login) {
            setUserPhone("");
        }
    }

    public static String getUserPhone() {
        return getString("user_phone");
    }

    public static void setUserPhone(String userPhone) {
        putString("user_phone", userPhone);
    }

    public static String getPasswordMsg() {
        return getString("password");
    }

    public static void setPasswordMsg(String password) {
        putString("password", password);
    }

    /**
     * The push service's id of this device.
     */
    public static String getDeviceID() {
        // The id is not kept in this file. Each call asks the push service, so the result is
        // whatever that service reports at the time.
        return AomaCommunity.getInstance().getPushService().getDeviceId();
    }

    public static long getMainFinishedTime() {
        // This reads 0 until setMainFinishedTime has stored a time.
        return preferences().getLong("main_finished_time", 0L);
    }

    public static void setMainFinishedTime(long time) {
        preferences().edit().putLong("main_finished_time", time).apply();
    }

    public static void setIsPermission(boolean permission) {
        putBoolean("permission", permission);
    }

    /**
     * alert_permission is its own key, separate from the permission key that setIsPermission
     * writes.
     */
    public static boolean isAlertPermission() {
        return getBoolean("alert_permission", false);
    }

    public static void setIsAlertPermission(boolean alertPermission) {
        putBoolean("alert_permission", alertPermission);
    }

    public static void setNoticeMsg(String noticeMsg) {
        putString("notice_msg", noticeMsg);
    }

    public static String getKeyYard(String userPhone) {
        // The key is "key_yard_" plus the phone. For example the phone 138 gives "key_yard_138",
        // so each user who logs in on this device keeps their own value.
        return getString("key_yard_" + userPhone);
    }

    public static void putKeyYard(String userPhone, String lobbyId) {
        putString("key_yard_" + userPhone, lobbyId);
    }

    public static String getKeyUnit(String userPhone) {
        // This works like getKeyYard but with the "key_unit_" prefix, so the yard and unit values
        // of one phone never share a key.
        return getString("key_unit_" + userPhone);
    }

    public static void putKeyUnit(String userPhone, String lobbyId) {
        putString("key_unit_" + userPhone, lobbyId);
    }

    public static boolean isSelfStarting() {
        return getBoolean("self_starting", false);
    }

    public static void setSelfStarting(boolean selfStarting) {
        putBoolean("self_starting", selfStarting);
    }

    public static boolean isShakeShake() {
        return getBoolean("shake_shake", false);
    }

    public static void setShakeShake(boolean shakeShake) {
        putBoolean("shake_shake", shakeShake);
    }

    public static boolean isPersonalize() {
        return getBoolean("personalize", true);
    }

    public static void setPersonalize(boolean personalize) {
        putBoolean("personalize", personalize);
    }

    public static boolean isShake() {
        return getBoolean("shake", false);
    }

    public static void setIsShake(boolean shake) {
        putBoolean("shake", shake);
    }

    public static boolean isVideo() {
        return getBoolean("video", true);
    }

    public static void setIsVideo(boolean video) {
        putBoolean("video", video);
    }

    public static boolean isVibrate() {
        return getBoolean("vibrate", true);
    }

    public static void setIsVibrate(boolean vibrate) {
        putBoolean("vibrate", vibrate);
    }

    public static boolean isZDJT() {
        return getBoolean("zdjt", false);
    }

    public static void setZDJT(boolean zdjt) {
        putBoolean("zdjt", zdjt);
    }

    public static boolean isSmartHomeLogin() {
        return getBoolean("smart_home_login", false);
    }

    public static void setSmartHomeIsLogin(boolean login) {
        putBoolean("smart_home_login", login);
    }

    public static String getSmartHomeUser() {
        // Unlike the getString helper, a missing value here is null, so callers must handle null.
        return preferences().getString("smart_home_user", null);
    }

    public static void setSmartHomeUser(String user) {
        putString("smart_home_user", user);
    }

    public static String getSmartHomePasswordMsg() {
        return preferences().getString("smart_home_password", null);
    }

    public static void setSmartHomePasswordMsg(String password) {
        putString("smart_home_password", password);
    }

    public static boolean isSenceAllON() {
        return getBoolean("sence_all_on", false);
    }

    public static void setIsSenceON(boolean created) {
        // The all-on and all-off scene flags have a key each. Setting one leaves the other as it
        // was.
        putBoolean("sence_all_on", created);
    }

    public static boolean isSenceALLOff() {
        return getBoolean("sence_all_off", false);
    }

    public static void setIsSenceOFF(boolean created) {
        putBoolean("sence_all_off", created);
    }
}
