/*
 * Stand-in for the peergine live-video library (not served by any registry), written for this
 * project: only the event listener the app implements.
 */
package com.peergine.android.livemulti;

public class pgLibLive {

    public interface OnEventListener {
        void event(String action, String data, String peer);
    }
}
