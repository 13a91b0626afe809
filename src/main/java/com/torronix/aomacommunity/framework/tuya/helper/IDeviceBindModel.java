/*
 * Binding-model contract: start, pass SSID, password and token in EC or AP mode, report failure,
 * cancel.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

public interface IDeviceBindModel {
    void start();
    void setEC(String ssid, String password, String token);
    void setAP(String ssid, String password, String token);
    void configFailure();
    void cancel();
}
