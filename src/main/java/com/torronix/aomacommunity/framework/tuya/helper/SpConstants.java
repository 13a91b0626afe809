/*
 * Holds one mutable static home ID shared process-wide, which reads 0 until assigned.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

public class SpConstants {
    public static long HOME_ID;//首页homeID
}
