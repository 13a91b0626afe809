/*
 * Stand-in for the peergine live-video library (not served by any registry), written for this
 * project: hands out the views video is drawn into (this stand-in draws nothing in them).
 */
package com.peergine.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class pgLibLiveMultiView {

    /** Set by pgLibLiveMultiRender.Initialize. */
    static Context context;

    private static final Map<String, SurfaceView> VIEWS = new HashMap<>();

    /** A new view of the given name, or null before a renderer was initialised. */
    public static SurfaceView Get(String name) {
        if (context == null) {
            return null;
        }
        SurfaceView view = new SurfaceView(context);
        VIEWS.put(name, view);
        return view;
    }

    public static void Release(SurfaceView view) {
        VIEWS.values().remove(view);
    }
}
