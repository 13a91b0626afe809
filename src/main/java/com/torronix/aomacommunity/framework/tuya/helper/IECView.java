/*
 * View contract for the Wi-Fi entry screen: set or read the SSID and password, signal that there
 * is no Wi-Fi, and show or hide a 5G tip.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import com.tuya.smart.android.mvp.view.IView;

public interface IECView extends IView {
    void showNoWifi();

    void show5gTip();

    void hide5gTip();

    void setWifiSSID(String ssid);

    String getWifiSsId();

    void setWifiPass(String wifiPass);

    String getWifiPass();
}
