package com.mm.uc;

import android.view.SurfaceView;

/**
 * One video cell of a play window.
 */
public interface IWindow {

    /** The surface the player renders this cell's video into. */
    SurfaceView getDispalyView();
}
