// Stand-in for the camera SDK's player window (not served by any registry), written for this project: a plain renderer that shows a
// dark surface in the given container and reports play-began, as the player does, once a stream is asked for.
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

public class LCOpenSDK_PlayWindow {
    private View surface;
    private LCOpenSDK_EventListener listener;
    private volatile boolean playing;

    public void initPlayWindow(Context context, ViewGroup container, int definition) {
        surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        container.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    /** Starts the live stream of a device's channel; play-began comes from the player's thread. */
    public int playRtspReal(String token, String deviceId, String key, int channelId, int definition) {
        if (surface == null || token == null || deviceId == null) return -1;
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (playing && listener != null) listener.onPlayBegan(0);
            }
        }, "LCOpenSDK_PlayWindow").start();
        return 0;
    }

    public int stopRtspReal() {
        playing = false;
        return 0;
    }
}
