package com.torronix.aomacommunity.framework.utility;

import com.torronix.aomacommunity.AomaCommunity;

/**
 * The app's own version, without a Context at hand.
 */
public class AppUtils {

    public static String getAppVersionName() {
        return AppVersion.getAppVersionName(AomaCommunity.getInstance());
    }
}
