/*
 * Static string helpers: a null-or-empty test, the CRLF ending that socket requests append,
 * current-time stamps in three fixed patterns, and two-character decimal and hex text.
 */
package com.torronix.aomacommunity.framework.utility;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类<br />
 */
public class TextUtils {

    // 回车换行
    public static final String CRLF = "\r\n";

    // 判断字符串是否为null或空串
    public static boolean isEmpty(String s) {
        // Only null and length zero count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    // 返回系统当前时间(精确到分),年月日时分
    public static String getNowMinute() {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. The default time zone and locale apply.
        Format format = new SimpleDateFormat("yyyyMMddHHmm");
        // 系统当前时间
        Date now = new Date();
        String timeStr = format.format(now);
        return timeStr;
    }

    // 返回系统当前时间(精确到天),年月日
    public static String getNowDay() {
        Format format = new SimpleDateFormat("yyyyMMdd");
        // 系统当前时间
        Date now = new Date();
        String timeStr = format.format(now);
        return timeStr;
    }

    // 返回系统当前时间(精确到秒),年月日时分秒
    public static String getNowSecond() {
        Format format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 系统当前时间
        Date now = new Date();
        String timeStr = format.format(now);
        return timeStr;
    }

    // 1位数前补0
    public static String toDecString(int i) {
        StringBuilder sb = new StringBuilder();

        String str = Integer.toString(i);
        // Pads single-character results only: 7 gives "07", while 12, 123 and -5 are returned
        // unchanged.
        if (str.length() < 2) {
            sb.append("0");
        }
        sb.append(str);

        return sb.toString();
    }

    // 2位十六进制
    public static String toHexString(byte b) {
        StringBuilder sb = new StringBuilder();
        sb.append("0x");

        // The hex digits are uppercased and padded to two. For example, if toInt yields 10, "A"
        // becomes "0x0A".
        String str = Integer.toHexString(NumberUtils.toInt(b)).toUpperCase();
        if (str.length() < 2) {
            sb.append("0");
        }
        sb.append(str);

        return sb.toString();
    }
}
