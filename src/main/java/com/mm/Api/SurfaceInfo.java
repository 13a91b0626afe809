package com.mm.Api;

import android.view.Surface;
import android.view.SurfaceView;

/**
 * The render surface of a cell as handed to the native player.
 */
public class SurfaceInfo {
    public Surface surface;

    public void initSurfaceInfo(SurfaceView view) {
        surface = view.getHolder().getSurface();
    }

    public void uinitSurface() {
        surface = null;
    }
}
