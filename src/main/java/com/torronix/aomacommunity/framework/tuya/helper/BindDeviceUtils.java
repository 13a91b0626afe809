/*
 * Decides whether the phone is on a device's access-point network by checking the current Wi-Fi
 * SSID against the SSID markers in CommonConfig.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.text.TextUtils;

import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.sdk.TuyaSdk;

public class BindDeviceUtils {

    /**
     * is-ap-mode.
     */
    public static boolean isAPMode() {
        String prefix = "";
        if (TextUtils.isEmpty(prefix)) {
            prefix = CommonConfig.DEFAULT_COMMON_AP_SSID;
        }
        String curSSID = WiFiUtil.getCurrentSSID(TuyaSdk.getApplication()).toLowerCase();
        // The match ignores case. For example, "SmartLife-1A2B" becomes "smartlife-1a2b", starts
        // with the common prefix, and returns true.
        if (!TextUtils.isEmpty(curSSID) && (curSSID.startsWith(prefix.toLowerCase()) || curSSID.startsWith(CommonConfig.DEFAULT_OLD_AP_SSID.toLowerCase()) || curSSID.contains(CommonConfig.DEFAULT_KEY_AP_SSID.toLowerCase()))) {
            return true;
        }
        return false;
    }
}
