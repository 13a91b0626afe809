package com.example.dhcommonlib.log;

import android.util.Log;

/**
 * Debug log of the P2P client.
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
