/*
 * Drags the current page together with its two neighbour windows, one before and one after, and on
 * release animates either to a neighbour or back to the current page. onCellDown must run first in
 * each gesture, because it clears the neighbours, counters and extra children. onCellMoving
 * creates the neighbours lazily through getWin and shifts all three windows by each move delta.
 * onCellMoveEnd picks an outcome from the cell's X, a fling and bHead, and the doMove methods
 * animate, then call removePrePage to drop the window that is not shown.
 */
package com.mm.uc;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.Common.CommonAnimation;

import java.util.ArrayList;
import java.util.List;

public class WindowMoveLiner implements IWindowMove {
    float dx1 = -1;
    CommonAnimation animatior;
    int nWidth = -1;
    int nLastdelta = 0;
    boolean bCellMove = false;
    PlayWindow mPlayWin;
    PlayWindow mBeforeWin = null;
    PlayWindow mNextWin = null;    
    PlayWindow mPrepareWin = null;
    
    /**
     * True when the last drag moved toward the before window (delta above 0); the fling branches
     * and removePrePage read it.
     */
    boolean bHead = false;
    /**
     * Set once and never cleared by onCellDown, so only the first drag after initWindowMove skips
     * an extra event.
     */
    boolean bInit = false;
    
    public void initWindowMove(PlayWindow win){
        mPlayWin = win;
        animatior =new CommonAnimation();
    }
    
    // removes every child except the current page window
    public void removeUnusePage(){
    	// Children are collected first and removed afterwards, since removing while indexing would
    	// shift getChildAt and skip views.
    	List<View> mVec = new ArrayList<View>();
    	PlayWindow pageWin =  mPlayWin.getPageWin();
    	for(int i  = 0; i < mPlayWin.getChildCount();i++){
    		if( pageWin != mPlayWin.getChildAt(i) ){
    			mVec.add(mPlayWin.getChildAt(i));
    		}
    	}
    	for(int i=0;i<mVec.size();i++){
    		mPlayWin.removeView(mVec.get(i));
    	}
    }
    
    public boolean onCellDown(CellWindow cell, MotionEvent event1){
    	
        if(mNextWin != null){
        	mNextWin.clearAnimation();
            mPlayWin.removeView(mNextWin);
            mNextWin = null;
        }
        if(mBeforeWin != null){
        	mBeforeWin.clearAnimation();
            mPlayWin.removeView(mBeforeWin);
            mBeforeWin = null;
        }
        // Resets per-gesture state so that onCellMoving treats the next move event as the start of
        // a drag.
        mPrepareWin = null;
        bCellMove = false;
        dx1 = -1;            
        nWidth = -1;
        nLastdelta = 0;
        bHead = false;
        removeUnusePage();
        Log.d("apptest","onCellDown");
        return false;
    }

    public boolean onCellMoving(CellWindow cell,MotionEvent event1,
            MotionEvent event2, float distanceX, float distanceY,
            IWindowListener.Direction dr) {
        bCellMove = true;
        if( dx1 == -1)
        {    
            RelativeLayout.LayoutParams na = (RelativeLayout.LayoutParams)cell.getLayoutParams(); 
            nWidth = na.rightMargin - na.leftMargin ;
            dx1 = event2.getRawX();
            return true;
        }

        int cx = (int)event2.getRawX();
        int delta = (int)(cx - dx1);
        
        if( !bInit ){
        	// The second event only creates the neighbours and returns without moving anything.
        	mPrepareWin = getWin(delta);
        	bInit = true;
        	return true;
        }
        
        mPrepareWin = getWin(delta);

        // setWinPostion adds delta to the current left margin, so each call moves the parent by
        // the movement since the previous event.
        WindowMoveHelper.setWinPostion((PlayWindow)cell.getParent(),delta);
        
        setHead();
    
        // The neighbours move by the same delta so they stay alongside the page; setPreWinPostion
        // skips whichever is null.
        WindowMoveHelper.setPreWinPostion(mBeforeWin,delta,mPlayWin);
        WindowMoveHelper.setPreWinPostion(mNextWin,delta,mPlayWin);

        dx1 = (int)event2.getRawX(); 
        return true;
    }

    public boolean onCellMoveEnd(CellWindow cell,MotionEvent event1,
            MotionEvent event2,float distanceX, float distanceY,IWindowListener.Direction dr, boolean cond) {
        // There is nothing to finish unless a move event ran in this gesture; dx1 is reset by
        // onCellDown, not here.
        if(bCellMove == false || dx1 == -1)
            return false;
        bCellMove = false;
        Log.d("apptest","onCellMoveEnd");
        boolean fling = false;
        if(Math.abs(distanceX) > 1000)
            fling = true;
        

        PlayWindow cellWin = (PlayWindow)cell.getParent();        
        float xx = cellWin.getX();
        float width = mPlayWin.getWidth();

        animatior =new CommonAnimation();
        // Example with width 1080: X -600 is past -540, so the next page is shown; X -200 with a
        // fling follows bHead, so a last delta below 0 also goes to the next page; X -200 without
        // a fling snaps back.
        if( xx < 0.0f ){
        	if( xx < (float)(-width/2.0f)){
        		Log.d("apptest","path 1");
        		mPrepareWin = mNextWin;
        		bHead = false;
        		doMoveToNextPage(cellWin,mPrepareWin);
        		
        	}else if( fling ){
        		 if(bHead)
        			 doMoveToBeforePage(cellWin,mPrepareWin);
        		 else{
        			 doMoveToNextPage(cellWin,mPrepareWin);
        		 }
        		 
        	}else{
        		Log.d("apptest","path 3");
        		mPrepareWin = mNextWin;
        		bHead = false;
        		doMoveToCurPageByNextPage(cellWin,mPrepareWin);
        	}
        }else if( xx >= 0.0f ){
        	if(xx > (width/2.0f)){
        		Log.d("apptest","path 2");
        		mPrepareWin = mBeforeWin;
        		bHead = true;
        		doMoveToBeforePage(cellWin,mPrepareWin);
        	}else if( fling ){
        		if(bHead)
       			 doMoveToBeforePage(cellWin,mPrepareWin);
        		 else{
        			 doMoveToNextPage(cellWin,mPrepareWin);
        		 }
        	}else{
        		Log.d("apptest","path 4");
        		mPrepareWin = mBeforeWin;
        		bHead = true;
        		doMoveToCurPageByBeforePage(cellWin,mPrepareWin);
        	}
        }
        // Neighbour references are cleared; any view still a child is removed by removeUnusePage
        // on the next onCellDown.
        mNextWin = null;
        mBeforeWin = null;
        return true;
    }
    
    private void setHead(){
        // Also true when both are null, that is, with no before window and none prepared.
        if(mBeforeWin == mPrepareWin){
        	bHead = true;
        }else{
        	bHead = false;
        }
    }
    
    // lazily creates the neighbour windows and returns the one in the drag direction
    private PlayWindow getWin(int delta){
    	if(mBeforeWin == null){
            mBeforeWin =  mPlayWin.getPreCellMovingWin(true);
        }
    	if(mNextWin == null){
            mNextWin =  mPlayWin.getPreCellMovingWin(false);
    	}
        
        // A delta of 0 counts as moving toward the next window.
        if( delta > 0 ){  
        	return mBeforeWin;
        }else{
        	return mNextWin;
        }
    }
    public void doMoveToBeforePage(PlayWindow cellWin, PlayWindow next){
    	// The outcome depends on mPrepareWin: with one, the page slides a full width right and
    	// that window slides to 0; with none, the page snaps back to 0 and both neighbours are
    	// removed.
    	if(mPrepareWin != null){
    		animatior.moveWindow(cellWin, (int)mPlayWin.getWidth(),0,true);
    		animatior.moveWindow(mPrepareWin, 0,0, false);
    		removePrePage(mPrepareWin);
		}
    	else{
    		animatior.moveWindow(cellWin, (int)0,0,false);
    		removePrePage(null);
    	}
    }

    public void doMoveToCurPageByBeforePage(PlayWindow cellWin, PlayWindow next){
    	animatior.moveWindow(cellWin, (int)0,0,false);
    	if(mPrepareWin != null){
    		// The before window slides back off to the left, one width away.
    		animatior.moveWindow(next, -mPlayWin.getWidth(),0,true);
    	}
    	removePrePage(next);
    }

    public void doMoveToCurPageByNextPage(PlayWindow cellWin, PlayWindow next){
    	animatior.moveWindow(cellWin, (int)0,0,false);
    	if(mPrepareWin != null){
    		// The next window slides back off to the right, one width away.
    		animatior.moveWindow(next, mPlayWin.getWidth(),0,true);
    	}
        removePrePage(next);
    }
    public void doMoveToNextPage(PlayWindow cellWin, PlayWindow next){
    	if(mPrepareWin != null){
    		animatior.moveWindow(cellWin, -1*(int)mPlayWin.getWidth(),0,true);
    		animatior.moveWindow(next, 0,0,false);
    		removePrePage(next);
    	}
    	else{
    		animatior.moveWindow(cellWin, 0,0,false);
    		removePrePage(null);
    	}
    }
    public void removePrePage(PlayWindow next){
        // A null argument removes both neighbours; otherwise the one opposite the bHead side is
        // removed, and the shown or sliding window is kept.
        if(next == null){
        	mPlayWin.removeView(mNextWin);
        	mPlayWin.removeView(mBeforeWin);
  
        	mNextWin = null;
        	mBeforeWin = null;
        	return;
        }
      
        if(bHead){
        	mPlayWin.removeView(mNextWin);
        	mNextWin = null;
        }else{
        	mPlayWin.removeView(mBeforeWin);
        	mBeforeWin = null;
        }
    
    }
    public boolean isMoving(){
        return bCellMove;
    }
    public void releaseRefToPlayWindow(){
    }
}
