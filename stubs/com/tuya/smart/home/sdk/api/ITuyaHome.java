// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/** One home: TuyaHomeSdk.newHomeInstance(homeId). */
public interface ITuyaHome {
    void getHomeDetail(ITuyaHomeResultCallback cb);

    void getHomeLocalCache(ITuyaHomeResultCallback cb);

    void registerHomeStatusListener(ITuyaHomeStatusListener listener);

    void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener);
}
