/*
 * Moves a PlayWindow by rewriting its RelativeLayout margins, either shifting the left margin by a
 * delta or setting it outright. Each call keeps the top margin and writes -2500 into the right and
 * bottom margins. The window's layout params must be RelativeLayout.LayoutParams, or the cast
 * throws.
 */
package com.mm.uc;

import android.widget.RelativeLayout;

public class WindowMoveHelper {
	
	public static void setWinPostion(PlayWindow win,int deltaX){
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)win.getLayoutParams();
		para.setMargins(para.leftMargin  + deltaX, para.topMargin
				, -2500, -2500);	
		win.setLayoutParams(para);
	}
	
	public static void setWinPostionWithX(PlayWindow win,int cx){
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)win.getLayoutParams();
		para.setMargins(cx, para.topMargin
				, -2500, -2500);	
		win.setLayoutParams(para);
	}
	
	public static void setPreWinPostion(PlayWindow preWin,int deltaX,
			PlayWindow mPlayWin){
		// A missing neighbour window is skipped, so callers may pass null.
		if( preWin == null )
			return;  
			
      	RelativeLayout.LayoutParams na = (RelativeLayout.LayoutParams)preWin.getLayoutParams();	
      	
		 na.leftMargin = na.leftMargin + deltaX;
		 na.topMargin = na.topMargin;
		 na.rightMargin = -2500;
		 na.bottomMargin = -2500;
		 // The neighbour is sized to match the play window on every shift.
		 na.width = mPlayWin.getWidth();
		 na.height = mPlayWin.getHeight();

		preWin.setLayoutParams(na);
	}
}
