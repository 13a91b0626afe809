/*
 * Carries everything a CellWindow reports upward: taps, drags, pinches, control clicks and surface
 * lifecycle. The begin calls of fisheye, pan and PTZ return whether the drag is claimed; a false
 * lets the cell try the next mode, falling back to moving the cell.
 */
package com.mm.uc;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * What the cells of a play window report to its event manager: gestures, selection and their
 * render surfaces.
 */
public interface IMessage {

    boolean onEvent(IWindowListener.EventType et, String a1, String a2);

    void onPageChange(int newpageIndex, int oldpageIndex, int itemsPerPage, int pageCout);

    void onCurrentSelecteChange(int newSelectedWindowIndex, int oldSelectedWindownIndex);

    boolean isDraging();

    boolean onLongCLick(CellWindow cw, float x, float y);

    boolean dispatchTouchEvent(MotionEvent ev);

    boolean onFishEyeBegin(CellWindow cw, float x, float y);

    void onFishEyeDoing(CellWindow cw, float x, float y);

    /**
     * CellWindow ignores the results of the end calls.
     */
    boolean onFishEyeEnd(CellWindow cw);

    boolean onTranslateBegin(CellWindow cw);

    boolean onTranslate(CellWindow cw, float x, float y);

    boolean onTranslateEnd(CellWindow cw);

    boolean onFlingBegin(CellWindow cw, IWindowListener.Direction d);

    void onFlinging(CellWindow cw, IWindowListener.Direction d);

    boolean onFlingEnd(CellWindow cw, IWindowListener.Direction d);

    void onZoomBegin(CellWindow cw);

    void onDoingZoom(CellWindow cw, float scale);

    /** flag 0 or 1: zoomed in, above 1: zoomed out. */
    void onZoomEnd(CellWindow cw, int flag);

    void onControlClick(CellWindow cw, IWindowListener.ControlType t);

    boolean onDBCLick(CellWindow cw);

    void onWindowSelected(int index);

    void onWindowUnSelected(int index);

    boolean onDirectionEvent(IWindowListener.Direction d);

    void onNoMorePage(boolean isLast);

    /**
     * CellWindow passes its saved down event as e and the current event as start.
     */
    boolean onCellMoving(CellWindow cw, MotionEvent e, MotionEvent start,
                         float distanceX, float distanceY, IWindowListener.Direction g);

    /**
     * CellWindow passes the down event as e, the up event as start, the fling speed in px/s (zero
     * on up or cancel) as the distances, and cancelled as false.
     */
    boolean onCellMoveEnd(CellWindow cw, MotionEvent e, MotionEvent start,
                          float distanceX, float distanceY, IWindowListener.Direction g, boolean cancelled);

    /**
     * Called on every down, before the cell knows which gesture it is.
     */
    boolean onCellMoveDown(CellWindow cw, MotionEvent e);

    void onSwapCell(int from, int to);

    void onSurfaceCreated(CellWindow cell, SurfaceHolder holder);

    void onSurfaceChanged(CellWindow cell, SurfaceHolder holder, int width, int height);

    void onSurfaceDestroyed(CellWindow cell, SurfaceHolder holder);
}
