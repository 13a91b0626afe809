package com.mm.uc;

/**
 * Play events of the camera cloud's player; a listener overrides the ones it needs.
 */
public class LCOpenSDK_EventListener {

    /** A play request of window index ended with code; type tells which request (99: the cloud's REST call). */
    public void onPlayerResult(int index, int code, int type) {
    }
}
