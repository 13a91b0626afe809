// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.sdk.enums;

/** Wi-Fi pairing: TY_EZ sends the router's details to a device in quick-blink mode, TY_AP through the device's own hotspot. */
public enum ActivatorModelEnum {
    TY_EZ, TY_AP
}
