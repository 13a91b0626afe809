/*
 * Display callbacks for a binding screen: connection progress from a total and current time,
 * showing or hiding the main and sub pages, and showing failure, network-failure, success and
 * connect pages plus success and device-found tips.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

public interface IECBindView {
    void setConnectProgress(float totalTime, int curTime);

    void hideMainPage();
    void showMainPage();

    void hideSubPage();
    void showSubPage();

    void showFailurePage();
    void showNetWorkFailurePage();
    void showSuccessPage();
    void showConnectPage();
    void showBindDeviceSuccessTip();
    void showBindDeviceSuccessFinalTip();
    void showConfigSuccessTip();

    void showDeviceFindTip(String name);
    void setAddDeviceName(String name);
}
