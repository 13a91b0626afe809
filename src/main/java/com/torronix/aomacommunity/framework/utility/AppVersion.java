/*
 * Reads app and device facts: the installed version name from PackageManager, a serial value
 * parsed from /proc/cpuinfo, and the class name of the top activity in the foremost task from
 * ActivityManager. The activity lookups take their context from the AomaCommunity singleton rather
 * than a parameter. regActivity builds on getRunningActivityName. The version and serial readers
 * turn failures into "" or null instead of throwing.
 */
package com.torronix.aomacommunity.framework.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torronix.aomacommunity.AomaCommunity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * @description 设备相关的工具类
 */
public class AppVersion {

    /**
     * The serial line is found by a prefix match on the trimmed, lowercased line, then cut at
     * SPLIT into a key and a value.
     */
    private static final String CPU_INFO = "/proc/cpuinfo";
    private static final String SERIAL = "serial";
    private static final String SPLIT = ":";

    /**
     * 获得当前版本名
     *
     * @param context 上下文
     */
    public static String getAppVersionName(Context context) {
        // Stays "" if the package lookup throws, because the catch only logs the error.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;
            // A null or empty versionName both come back as "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            String strException = e.toString();
            LogUtils.error(AppVersion.class, "VersionInfo Exception" + strException);
        }
        return versionName;
    }

    /**
     * 获取硬件序列号
     */
    public static String getChipIDHex() {
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        String strSN = null;
        try {
            fr = new FileReader(CPU_INFO);
            localBufferedReader = new BufferedReader(fr);
            String str;
            // Stops at the first line that starts with "serial". If no line matches, str is null
            // when the loop ends.
            while ((str = localBufferedReader.readLine()) != null) {
                if (str.trim().toLowerCase().startsWith(SERIAL)) {
                    break;
                }
            }
            // The readers are closed here, before parsing. The finally block closes them again on
            // every path, including after an IOException.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }

            String[] values = null;
            if (str != null) {
                // split the serial
                values = str.split(SPLIT);
            }

            // The line must split into exactly two parts. "Serial : 00ab12" gives ["Serial ", "
            // 00ab12"] and yields "00ab12". A value that itself contains ':' gives more parts and
            // returns null.
            if ((values == null) || (values.length != 2)) {
                return strSN;
            }

            // remove the blanks
            strSN = values[1].trim();
        } catch (IOException e) {
            // A missing or unreadable file also returns null.
            strSN = null;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return strSN;
    }

    /**
     * @param cls 指定界面
     * @return 指定界面位于栈顶时返回true，否则false
     */
    public static boolean isTopActivity(Activity cls) {
        Context context = AomaCommunity.getInstance();
        ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for at most one task, the foreground one, and get(0) takes it.
        ActivityManager.RunningTaskInfo runningTaskInfo = systemService.getRunningTasks(1).get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        String activityName = topActivity.getClassName();
        // A substring test on the full class name, so "com.a.Main" also matches a top activity
        // named "com.a.MainDetail".
        return activityName.contains(cls.getClass().getName());
    }

    /**
     * 顶级界面名称，调试类
     *
     * @return 返回String
     */
    public static String getRunningActivityName() {
        Context context = AomaCommunity.getInstance();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        // The short name is relative to the package, for example ".ui.HomeActivity" for a class
        // inside the app's package.
        String runningActivity = topActivity.getShortClassName();
        LogUtils.info(AppVersion.class, "getRunningActivityName====>" + runningActivity);
        return runningActivity;
    }

    /**
     * 匹配activity名称
     *
     * @param activityName 指定字符串
     * @return true/false
     */
    public static Boolean regActivity(String activityName) {
        String runningActivityName = AppVersion.getRunningActivityName();
        // A substring match on the short name, so passing "Home" matches ".ui.HomeActivity".
        if (runningActivityName.contains(activityName)) {
            return true;
        } else {
            return false;
        }
    }

}
