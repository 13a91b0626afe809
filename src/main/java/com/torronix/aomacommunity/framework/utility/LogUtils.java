/*
 * Writes messages to logcat under one tag, prefixing each line with the caller's class name and
 * splitting the message on \r\n so every line becomes its own entry; "a\r\nb" therefore gives
 * "[<class name>]:a" and "[<class name>]:b". When output is true, info, warn and error also append
 * each line to the log file through FileUtils.writeLog, with a timestamp and a level. All methods
 * are synchronized on the class, so lines from concurrent calls do not interleave.
 */
package com.torronix.aomacommunity.framework.utility;

import android.util.Log;

public class LogUtils {
    private static final String APP_TAG = "AomaCommunity";

    /**
     * Every method except info(String) returns at once when enabled is false.
     */
    private static boolean enabled = true;

    private static boolean output = false;

    public synchronized static void info(Class from, String msg) {
        if (!enabled) {
            return;
        }
        String[] lines = msg.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            Log.i(APP_TAG, String.format("[%s]:%s", from.getName(), lines[i]));
        }
        if (output) {
            for (int i = 0; i < lines.length; i++) {
                FileUtils.writeLog(TextUtils.getNowSecond() + "[INFO]:" + String.format("[%s]:%s", from.getName(), lines[i]));
            }
        }
    }

    public synchronized static void warn(Class from, String msg) {
        if (!enabled) {
            return;
        }
        String[] lines = msg.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            Log.w(APP_TAG, String.format("[%s]:%s", from.getName(), lines[i]));
        }
        if (output) {
            for (int i = 0; i < lines.length; i++) {
                FileUtils.writeLog(TextUtils.getNowSecond() + "[WARN]:" + String.format("[%s]:%s", from.getName(), lines[i]));
            }
        }
    }

    public synchronized static void error(Class from, String msg) {
        if (!enabled) {
            return;
        }
        String[] lines = msg.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            Log.e(APP_TAG, String.format("[%s]:%s", from.getName(), lines[i]));
        }
        if (output) {
            for (int i = 0; i < lines.length; i++) {
                FileUtils.writeLog(TextUtils.getNowSecond() + "[ERROR]:" + String.format("[%s]:%s", from.getName(), lines[i]));
            }
        }
    }

    /**
     * Logs the full trace at warn level to logcat only; it is never written to the file.
     */
    public synchronized static void printStackTrace(Throwable e) {
        if (!enabled) {
            return;
        }
        Log.w(APP_TAG, Log.getStackTraceString(e));
    }

    /**
     * Ignores enabled and output, and prepends a fixed prefix to msg with no separator.
     */
    public synchronized static void info(String msg) {

        Log.i(APP_TAG, "qiquan" + msg);
    }
}
