// Stand-in for the camera SDK's player listener (not served by any registry), written for this project: the app overrides what it needs.
package com.lechange.opensdk.listener;

public class LCOpenSDK_EventListener {

    /** Called by the player, on its own thread, once the stream of a window starts showing. */
    public void onPlayBegan(int index) {
    }
}
