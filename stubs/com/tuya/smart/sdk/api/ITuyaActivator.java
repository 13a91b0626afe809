// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.sdk.api;

/** A pairing run: start() looks for a device in pairing mode; stop() and onDestroy() end it. */
public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
