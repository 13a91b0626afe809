package com.mm.uc;

import android.view.MotionEvent;

/**
 * What a play window does when a cell is dragged: the down event, each move and the release. The
 * first event of each move is the press, the second the current one.
 */
public interface IWindowMove {

    void initWindowMove(PlayWindow win);

    boolean onCellMoving(CellWindow cell, MotionEvent event1, MotionEvent event2,
                         float distanceX, float distanceY, IWindowListener.Direction dr);

    boolean onCellMoveEnd(CellWindow cell, MotionEvent event1, MotionEvent event2,
                          float distanceX, float distanceY, IWindowListener.Direction dr, boolean cond);

    boolean onCellDown(CellWindow cell, MotionEvent event1);

    boolean isMoving();

    void releaseRefToPlayWindow();
}
