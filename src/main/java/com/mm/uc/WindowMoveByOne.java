/*
 * Drags the page window horizontally under the finger and, on release, animates it a full width
 * left or right or back to 0 through CommonAnimation. onCellMoving and onCellMoveEnd share dx1,
 * the raw X of the last seen event, where -1 means no drag is in progress, so onCellMoveEnd does
 * nothing until onCellMoving has stored it. getMoveType picks the target from the drag direction
 * or the page window's X, and getTime scales the animation length to the distance left to travel.
 */
package com.mm.uc;

import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.mm.Common.CommonAnimation;

public class WindowMoveByOne implements IWindowMove{
	/**
	 * Raw X of the previous move event; -1 means no drag has started, and onCellMoveEnd puts it
	 * back to -1.
	 */
	float dx1 = -1;
	float dis = 0;
	PlayWindow mPlayWin;
	boolean mCellMoving;
	CommonAnimation animatior;
	
	public void initWindowMove(PlayWindow win){
		mPlayWin = win;
		mCellMoving = false;
		
		animatior =new CommonAnimation();
	}

	public boolean isMoving(){
		return mCellMoving;
	}

	public boolean onCellMoving(CellWindow cell,MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY,
			IWindowListener.Direction dr) {
		mCellMoving = true;
		
		//first move event: remember the start position only.
		if( dx1 == -1)
		{
			dx1 = event1.getRawX();
			return true;
		}
		
		int cx = (int)event2.getRawX();
		// Offset since the previous event, not since the drag began, so each call adds only the
		// new movement to the parent's current X.
		int delta = (int)(cx - dx1);
		
		int baseX = (int)((PlayWindow)cell.getParent()).getX();
		
		WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(),baseX + delta);
		
		// Becomes the reference that the next event measures from.
		dx1 = (int)event2.getRawX();	 
		
		return false;
	}

	// animation duration for moving the page window to the given x
	public long getTime(int abs){
		// Float division: a width of 1080 gives v = 2.16, so a 1080 px
		// slide takes 500 ms.
		float v = mPlayWin.getWidth()/500f;
		// Example: width 1080 with the page window at X 270 moving to 1080 gives 810 / 2.16 = 375
		// ms.
		return (long)((Math.abs(abs-(mPlayWin.getPageWin()).getX()))/v);
	}
	// 1: move to the previous page, -1: move to the next page, 0: stay
	public int getMoveType(PlayWindow win,IWindowListener.Direction dr,boolean cond){
		// cond forces a page change only for the six left and right directions; any other
		// direction falls through to the position check.
		if(cond){
			if(dr == IWindowListener.Direction.Right || dr == IWindowListener.Direction.Right_up || dr == IWindowListener.Direction.Right_down)
				return 1;
			else if(dr == IWindowListener.Direction.Left || dr == IWindowListener.Direction.Left_up || dr == IWindowListener.Direction.Left_down)
				return -1;
		}
		
		int cellWidth = win.getWidth();
		float curPosition = win.getX();
		// Integer division: width 1000 gives a threshold of 333, so X 400 returns 1, X -200
		// returns 0 and X -400 returns -1.
		if(curPosition > cellWidth/3 * -1 && curPosition < cellWidth /3){
			return 0;
		}
		if(curPosition >= cellWidth/3){
			return 1;
		}
		if(curPosition <= cellWidth/3 * -1){
			return -1;
		}
		return 0;
	}

	public boolean onCellMoveEnd(CellWindow cell,MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY,IWindowListener.Direction dr
			,boolean cond) {
		
		if(dx1 == -1)
			return false;
		
		dx1 = -1;
		mCellMoving = false;
		
		boolean fling = false;
		// A distanceX above 1000 in magnitude counts as a fling and forces a page change in the
		// drag direction.
		if(Math.abs(distanceX) > 1000 )
			fling = true;
		
		int moveType = getMoveType(mPlayWin.getPageWin(),dr,cond||fling);
		if(moveType==1){ 
			Log.d("apptest","onCellMoveEnd before");
			MovePolicy Move = new MovePolicy(true);
			long  time = getTime(mPlayWin.getWidth());
			// MovePolicy sets the page window's left margin back to 0 when this slide ends.
			animatior.moveWindowWithListener(mPlayWin.getPageWin(), mPlayWin.getWidth(), 0, Move, time);
		}
		else if(moveType == -1){
			Log.d("apptest","onCellMoveEnd next");
			MovePolicy Move = new MovePolicy(false);
			long  time = getTime(-1*mPlayWin.getWidth());
			animatior.moveWindowWithListener(mPlayWin.getPageWin(), (-1)*mPlayWin.getWidth(), 0, Move, time);
		}else
		{
			Log.d("apptest","onCellMoveEnd current");			
			animatior.moveWindow(mPlayWin.getPageWin(), 0, 0,false);
		}
		
		return true;
	}

	public boolean onCellDown(CellWindow cell, MotionEvent event1) {
		return false;
	}

	public class MovePolicy implements Animation.AnimationListener
	{
		boolean mHead;
		MovePolicy(boolean head){
			mHead = head;
		}
		public void onAnimationEnd(Animation animation) {
			// Runs after a slide in either direction; mHead does not change what happens here.
			WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(), 0);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	public void releaseRefToPlayWindow(){
		
	}
}
