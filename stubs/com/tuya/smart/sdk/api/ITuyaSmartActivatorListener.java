// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Pairing events; the steps are "device_find" (data: the devId) and "device_bind_success" (data: the DeviceBean). */
public interface ITuyaSmartActivatorListener {
    void onError(String code, String error);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
