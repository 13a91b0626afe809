package com.torronix.aomacommunity.framework.utility;

import android.os.Build;

/**
 * Which vendor system the phone runs: MIUI has its own permission editor.
 */
public class BrandUtils {

    public static SystemInfo getSystemInfo() {
        return new SystemInfo("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? "sys_miui" : "sys_other");
    }

    public static class SystemInfo {
        private final String os;

        SystemInfo(String os) {
            this.os = os;
        }

        public String getOs() {
            return os;
        }
    }
}
