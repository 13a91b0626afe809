// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.android.common.utils;

import android.util.Log;

/** The SDK's log helper. */
public class L {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
