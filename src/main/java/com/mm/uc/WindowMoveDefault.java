/*
 * Move strategy that ignores drags: every gesture callback returns false, isMoving always reports
 * false, and the page window never moves. It only keeps the PlayWindow passed to initWindowMove
 * and drops it in releaseRefToPlayWindow.
 */
package com.mm.uc;

import android.view.MotionEvent;

public class WindowMoveDefault implements IWindowMove{
	PlayWindow mPlayWin;
	public void initWindowMove(PlayWindow win){
		mPlayWin = win;
	}
	public boolean onCellMoving(CellWindow cell,MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY,
			IWindowListener.Direction dr) {
		return false;
	}
	@Override
	public boolean onCellMoveEnd(CellWindow cell,MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY,IWindowListener.Direction dr,boolean cond) {
		if(dr == IWindowListener.Direction.Right || dr == IWindowListener.Direction.Right_up 
				|| dr == IWindowListener.Direction.Right_down || dr  == IWindowListener.Direction.Left 
				|| dr == IWindowListener.Direction.Left_up || dr == IWindowListener.Direction.Left_down ){
		}
		else{
		}
		
		return false;
	}
	@Override
	public void releaseRefToPlayWindow() {
		// Clears the reference so this object no longer holds the window after release.
		mPlayWin = null;
	}
	@Override
	public boolean isMoving() {
		return false;
	}
	@Override
	public boolean onCellDown(CellWindow cell, MotionEvent event1) {
		return false;
	}

}
