/*
 * Tests a string against an address pattern that needs an @ and a dotted domain; null fails.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import java.util.regex.Pattern;

public class CommonUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
