/*
 * Shared constants: reset and failure URLs whose host comes from a system property, SSID markers
 * for access-point detection, and two key names.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

public class CommonConfig {
    /**
     * The property is read once, when the class loads, so setting it later does not change either
     * URL.
     */
    public static final String RESET_URL = "http://" + System.getProperty("aoma.host", "smart.tuya.com") + "/reset";

    public static final String FAILURE_URL = "http://" + System.getProperty("aoma.host", "smart.tuya.com") + "/failure";

    public static final String DEFAULT_COMMON_AP_SSID = "SmartLife";
    public static final String DEFAULT_OLD_AP_SSID = "TuyaSmart";

    public static final String DEFAULT_KEY_AP_SSID = "-TLinkAP-";


    public static final String TY_ROUTER = "TY_ROUTER";
    public static final String TY_WIFI_PASSWD = "TY_WIFI_PASSWD";
}
