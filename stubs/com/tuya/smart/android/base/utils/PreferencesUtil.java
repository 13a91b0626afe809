// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.android.base.utils;

import android.content.Context;

import com.tuya.smart.sdk.TuyaSdk;

/** The SDK's own preference store. */
public class PreferencesUtil {
    public static void set(String key, long value) {
        TuyaSdk.getApplication().getSharedPreferences("tuya_sdk", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
