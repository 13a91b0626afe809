/*
 * Shows a short toast through the application context, from either text or a string resource ID.
 * Call it from the main thread, because Toast needs a Looper.
 */
package com.torronix.aomacommunity.framework.utility;

import android.widget.Toast;

import com.torronix.aomacommunity.AomaCommunity;

public class ToastUtils {

    public static void showMessage(String text) {
        Toast.makeText(AomaCommunity.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int resId) {
        Toast.makeText(AomaCommunity.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
