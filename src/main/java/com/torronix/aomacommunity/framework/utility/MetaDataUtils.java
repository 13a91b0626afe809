/*
 * Reads meta-data values from the app's manifest through ApplicationInfo, which the static block
 * loads once with GET_META_DATA when the class is first used.
 */
package com.torronix.aomacommunity.framework.utility;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torronix.aomacommunity.AomaCommunity;

public class MetaDataUtils {
    private static ApplicationInfo appInfo = null;

    static {
        try {
            appInfo = AomaCommunity.getInstance().getPackageManager().getApplicationInfo(AomaCommunity.getInstance().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure appInfo stays null, and the getters fall back to "" and false.
            LogUtils.error(MetaDataUtils.class, e.toString());
        }
    }


    /**
     * A key that is absent from the bundle returns null here, not the "" fallback.
     */
    public static String getString(String key) {
        if (null != appInfo) {
            return appInfo.metaData.getString(key);
        }
        return "";
    }

    public static boolean getBoolean(String key) {
        if (null != appInfo) {
            return appInfo.metaData.getBoolean(key);
        }
        return false;
    }
}
