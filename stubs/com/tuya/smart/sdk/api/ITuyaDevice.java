// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.sdk.api;

/** One device of the cloud, as TuyaHomeSdk.newDeviceInstance(devId) gives it. */
public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    /** Sets data points, dps as JSON, e.g. {"1":true,"2":500}. */
    void publishDps(String dps, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void onDestroy();
}
