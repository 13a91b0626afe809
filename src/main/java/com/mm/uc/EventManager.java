/*
 * Routes events between the cell windows of a PlayWindow, its player component and the
 * application's listeners. Gesture callbacks (drag, fish-eye, translate, fling, zoom,
 * double-click) check the cell's PTZ, EPTZ and fish-eye flags, drive the player component, and
 * then notify the window listener. Player callbacks go to the player event listener. Both
 * listeners are read from mPlayWin on every call, so a null listener just drops the event. Cell
 * moves are handed to a move policy built from the window's policy, and surface lifecycle is
 * tracked in viewMap. releaseRefToPlayWindow must come last, because almost every other method
 * reads mPlayWin.
 */
package com.mm.uc;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import com.mm.Api.IWindowCall;
import com.mm.Api.SurfaceInfo;
import com.mm.Api.Time;

import java.util.HashMap;
import java.util.Map;

public class EventManager implements IMessage, IWindowCall{

	PlayWindow mPlayWin;
	IWindowMove mWindowMove;
	boolean mNotifyMaxFlag = false;
	boolean mNotifyResumeFlag = false;
	int mLastPageIndex = 0;
	int mMaxResumeWinIndex = 0;
	/**
	 * Used by videoStateChange; it can be replaced through setControlBtnStategy.
	 */
	ControlImageStrategy mControlStrategy = new ControlImageStrategy(0);
	/**
	 * Used by videoStateChange before mControlStrategy; it can be replaced through
	 * setSurfaceStategy.
	 */
	ControlImageStrategy mSurfaceStrategy = new ControlImageStrategy(1);
	/**
	 * mBtn1 to mBtn3 are replaced only by setToolbarBtnStategy, with flag 0, 1 and 2 in that
	 * order.
	 */
	ControlImageStrategy mBtn1 = new ControlImageStrategy(ControlImageStrategy.ToolbarBtnType.Zoom,IWindowComponent.FlashMode.Normal);
	ControlImageStrategy mBtn2 = new ControlImageStrategy(ControlImageStrategy.ToolbarBtnType.Talk,IWindowComponent.FlashMode.Normal);
	ControlImageStrategy mBtn3 = new ControlImageStrategy(ControlImageStrategy.ToolbarBtnType.Recording,IWindowComponent.FlashMode.Normal);	
	/**
	 * Gates videoStateChange: while false, state changes update no images.
	 */
	boolean mViewStrategyEnable = false;	
	EventManager(PlayWindow pw) {
		mPlayWin = pw;
		// Cell moves are delegated to this policy, so it must be created and initialised with the
		// window before any move callback arrives.
		mWindowMove = pw.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(pw);
	}

	/**
	 * Clears the policy's reference first, then this one. Any later callback that reads mPlayWin
	 * will throw NullPointerException.
	 */
	public void releaseRefToPlayWindow() {
		mWindowMove.releaseRefToPlayWindow();
		mPlayWin = null;
	}
	
	/**
	 * Rebuilds the move policy from the window's current policy, so later onCellMoving,
	 * onCellMoveEnd and onCellMoveDown calls go through the new one.
	 */
	public void refreshMovePolicy()
	{
		mWindowMove = mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(mPlayWin);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// IMessage api
	
	@Override
	public boolean onEvent(IWindowListener.EventType et, String a1, String a2) {
		if(mPlayWin.getListener() != null) {
			return mPlayWin.getListener().onEvent(et, a1, a2);
		}
		return false;
	}

	@Override
	public void onPageChange(int newpageIndex, int oldpageIndex, int itemsPerPage, int pageCout) {
	} 
	
	@Override
	public void onCurrentSelecteChange(int newSelectedWindowIndex, int oldSelectedWindownIndex) {
		// The old window is reported unselected before the new one is reported selected, so the
		// listener never sees two windows selected at once.
		if(mPlayWin.getListener() != null) {
			mPlayWin.getListener().onWindowUnSelected(oldSelectedWindownIndex);
			mPlayWin.getListener().onWindowSelected(newSelectedWindowIndex);
		}
	}
	

	///////////////////////////////////////////////////////////////////////////////////////
	// window event
	
	@Override
	public boolean isDraging() {
		// A drag is in progress exactly while onLongCLick has stored a cell in mDragCell.
		return mDragCell != null;
	}

	@Override
	public boolean onLongCLick(CellWindow cw, float x, float y) {
		Log.d("apptest", "onLongCLick");
		// Cancels the pending click notification from the page window before the long press is
		// handled.
		mPlayWin.getPageWin().cancelNotifyClick();
		
		int index = cw.mWinIndex;

		if(mPlayWin.getListener() != null) {
			// If the listener consumes the long press, no drag starts and mDragCell is left
			// unchanged.
			if(mPlayWin.getListener().onWindowLongPressed(index)  == true){
				return true;
			}
		}
		
		mDragCell = cw;

		// always draging on top.
		mPlayWin.getPageWin().bringChildToFront(cw);

		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDragCell == null)
			return false;

		if (mDragCell == null)
			return false;

		// swallow move events while a cell is being dragged
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}

		return false;
	}
	
	/**
	 * The cell picked up by the last unconsumed long press; while it is non-null, isDraging is
	 * true.
	 */
	CellWindow mDragCell = null;
	int lastX = -1;
	int lastY = -1;
	int desWidth = -1;
	int desHeight = -1;
	
	/**
	 * Moves a cell to an absolute rectangle by converting edges into AbsoluteLayout position and
	 * size. For example, rect (10,20,110,80) gives x=10, y=20, width=100 and height=60. The cast
	 * throws ClassCastException if the cell's params are of another type.
	 */
	private void setRelativeParam(CellWindow cw, Rect rcRelative) {
		
		AbsoluteLayout.LayoutParams rl  = 
				(AbsoluteLayout.LayoutParams)cw.getLayoutParams();
		
		// A cell not yet attached to a parent has no params, so it is left where it is.
		if(rl == null) return;

		 rl.x = rcRelative.left;
		 rl.y = rcRelative.top;
		rl.width = rcRelative.right - rcRelative.left;
		rl.height = rcRelative.bottom - rcRelative.top;

		cw.setLayoutParams(rl);

		cw.requestLayout();

		// Lays the cell out at once as well as requesting a layout, so the new bounds take effect
		// before the next layout pass.
		cw.layout(rcRelative.left, rcRelative.top, rcRelative.right, rcRelative.bottom);
	}

	@Override
	public boolean onFishEyeBegin(CellWindow cw, float x, float y) {
		if(cw.mEnableFishEye == false) return false; // disable fish eye
		
		int index = cw.mWinIndex;
		return mPlayWin.getPlayerComponent().onFishEyeBegin(index, x, y);
		
	}

	@Override
	public void onFishEyeDoing(CellWindow cw, float x, float y) {
		if(cw.mEnableFishEye == false) return; // disable fish eye
		
		int index = cw.mWinIndex;
		mPlayWin.getPlayerComponent().onFishEyeDoing(index, x, y);
	}

	@Override
	public boolean onFishEyeEnd(CellWindow cw) {
		if(cw.mEnableFishEye == false) return false; // disable fish eye
		
		int index = cw.mWinIndex;
		return mPlayWin.getPlayerComponent().onFishEyeEnd(index);
	}

	@Override
	public boolean onTranslateBegin(CellWindow cw) {
		// Panning is allowed when either EPTZ or fish-eye is on. The player component must accept
		// the start, and then the listener's answer is returned. With no listener the result is
		// false even if the component accepted.
		if(cw.mEnableEptz == false && cw.mEnableFishEye == false) return false; // neither eptz nor fish eye enabled
		
		int index = cw.mWinIndex;	
		if(mPlayWin.getPlayerComponent().onTranslateBegin(index) == false) {
			return false;
		}
		
		if(mPlayWin.getListener() != null) {
			return mPlayWin.getListener().onTranslateBegin(index);
		}
		
		return false;
	}

	@Override
	public boolean onTranslate(CellWindow cw, float x, float y) {
		int index = cw.mWinIndex;
		// The component is updated on every move, and the listener only observes; the method
		// always returns false.
		mPlayWin.getPlayerComponent().onTranslating(index, x, y);
		if(mPlayWin.getListener() != null) {
			mPlayWin.getListener().onTranslate(index, x, y);
		}
		return false;
	}

	@Override
	public boolean onTranslateEnd(CellWindow cw) {
		int index = cw.mWinIndex;
		// The component is always told the gesture ended, but its status is returned only when a
		// listener exists.
		boolean status = mPlayWin.getPlayerComponent().onTranslateEnd(index);
		if(mPlayWin.getListener() != null) {
			mPlayWin.getListener().onTranslateEnd(index);
			return status;
		}
		return false;
	}

	@Override
	public boolean onFlingBegin(CellWindow cw, IWindowListener.Direction d) {
		Log.d("apptest", "onFlingBegin");
		// A fling is refused only for a cell with EPTZ on and PTZ off. Every other combination,
		// including all flags off, notifies the listener and returns true.
		if(cw.mEnablePtz ==false && cw.mEnableEptz == true) return false;
		
		if(mPlayWin.getListener() != null) {
			mPlayWin.getListener().onSlippingBegin(d);
		}
		return true;
	} 

	@Override
	public void onFlinging(CellWindow cw, IWindowListener.Direction d) {
	}

	@Override
	public boolean onFlingEnd(CellWindow cw, IWindowListener.Direction d) {
		Log.d("apptest", "onFlingEnd");
		boolean isHandle = false;
		
		// Each flag is checked separately: PTZ shows the direction image and EPTZ only marks the
		// fling handled. The listener hears the end either way, and false means neither flag was
		// set.
		if(cw.mEnablePtz ==true){
			cw.showDictionPic(d);
			
			isHandle =  true;
		}
		
		if(cw.mEnableEptz ==true) {
			isHandle = true;
		}

		if(mPlayWin.getListener() != null) {
			mPlayWin.getListener().onSlippingEnd(d);
		}
		return isHandle;
	}

	@Override
	public void onZoomBegin(CellWindow cw) {
		
		// With no listener nothing happens, and the player component is not told about the zoom
		// either.
		if(mPlayWin.getListener() == null) return;
		
		int index = cw.mWinIndex;
		
		// Digital zoom (EPTZ or fish-eye) takes priority over PTZ when both are enabled.
		if(cw.mEnableEptz ||  cw.mEnableFishEye) 
		{
			mPlayWin.getPlayerComponent().onEZoomBegin(index);
			
			mPlayWin.getListener().onEZoomBegin(index);
		} else if(cw.mEnablePtz) {
			
			mPlayWin.getListener().onPTZZoomBegin(index);
			
		}
	}

	@Override
	public void onDoingZoom(CellWindow cw, float c) {
		
		Log.d("apptest", "onDoingZoom");
		
		if(mPlayWin.getListener() == null) return;
		
		// Index and feature flags are read from mPlayWin.mCellWindow, not from the cw parameter.
		// onControlClick and the double-click handler do the same.
		int index = mPlayWin.mCellWindow.mWinIndex;
		
		 if(mPlayWin.mCellWindow.mEnableEptz ||  mPlayWin.mCellWindow.mEnableFishEye)
		{
			mPlayWin.getPlayerComponent().onEZooming(index, c);
			
			// The listener receives the scale read back from the component after applying c, not
			// the raw gesture factor. The PTZ branch passes c unchanged.
			float scale = mPlayWin.getPlayerComponent().getScale(index);
			
			mPlayWin.getListener().onEZooming(index, scale);
		} else if(mPlayWin.mCellWindow.mEnablePtz) {
			
			mPlayWin.getListener().onPTZZooming(index, c);
			
		}
	}

	@Override
	public void onZoomEnd(CellWindow cw, int flag) {
		Log.d("apptest", "onZoomEnd");
		IWindowListener.ZoomType t = IWindowListener.ZoomType.ZOOM_IN;
		// A flag of 2 or more means zoom out, and anything else means zoom in. For example, flag 1
		// gives ZOOM_IN and flag 2 gives ZOOM_OUT.
		if(flag > 1) {
			t= IWindowListener.ZoomType.ZOOM_OUT;
		}
		
		if(mPlayWin.getListener() == null) return;
		
		int index = cw.mWinIndex;
		
		if(cw.mEnableEptz  ||  cw.mEnableFishEye) {
			mPlayWin.getPlayerComponent().onEZoomEnd(index);
			
			mPlayWin.getListener().onEZoomEnd(index); // not use params.
			
			// The cell counts as scaled only when the scale exceeds 1 by at least 0.0001. For
			// example, 1.00005 gives false and 1.5 gives true. Any scale at or below 1 also gives
			// false.
			cw.setScaled(mPlayWin.getScale(index) - 1.f < 0.0001 ? false:true);

		} else if(cw.mEnablePtz) {
			cw.onZoom(t);
			mPlayWin.getListener().onPTZZoomEnd(index, t);
		}
	}

	@Override
	public void onControlClick(CellWindow cw, IWindowListener.ControlType t) {
		
		Log.d("apptest", "onControlClick");
		if(mPlayWin.getListener() != null) {
			int index = mPlayWin.mCellWindow.mWinIndex;
			mPlayWin.getListener().onControlClick(index, t);
		}
	}

	@Override
	public boolean onDBCLick(CellWindow cw) {
		
		// Double-clicks are throttled to one per second. The first one only records its time; a
		// later click within 1000 ms is consumed without action and without updating the
		// timestamp. For example, with last=4000, a click at 4500 is dropped and a click at 5200
		// is handled and becomes the new last.
		if( !mNotifyResumeFlag && !mNotifyMaxFlag){
			if(lastDbClick == 0){
				lastDbClick = System.currentTimeMillis();
			}
			else{
				long now = System.currentTimeMillis();
				if (now - lastDbClick < 1000) {
					Log.d("PlayerManager_test","onDBCLick is too quick");
					return true;
				}else{
					lastDbClick = now;
				
				}
				
			}
			
			
			if(mPlayWin.getListener() != null) {
				int index = mPlayWin.mCellWindow.mWinIndex;
				// If the listener consumes the double-click, the window's identity is left
				// unchanged.
				if(mPlayWin.getListener().onWindowDBClick(index,1) == true){
					return true;
				}
			}
			Log.d("PlayerManager_test", "onDBCLick enter=>" + cw.getPosition());
			
			// Otherwise the window is reset to mLastPageIndex.
			mPlayWin.setIdentity(mLastPageIndex);
		}
		return true;
	}
	
	@Override
	public void onWindowSelected(int index) {
		if(mPlayWin.getListener() != null){
			
			mPlayWin.getListener().onWindowSelected(index);
			
		}
		
	}

	@Override
	public void onWindowUnSelected(int index) {
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onWindowUnSelected(index);
		}
		
	}

	@Override
	public boolean onDirectionEvent(IWindowListener.Direction d)  {
		if(mPlayWin.getListener() != null){
			return mPlayWin.getListener().onDirectionEvent(d);
		}
		return false;
		
	}
	
	@Override
	public void onNoMorePage(boolean isLast) {
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onNoMorePage(isLast);
		}
		
	}

	@Override
	public boolean onCellMoving(CellWindow cw, MotionEvent e,
			MotionEvent start, float distanceX, float distanceY, IWindowListener.Direction g) {
		// Each of the three move callbacks is passed unchanged to the current move policy, which
		// decides the result.
		return mWindowMove.onCellMoving(cw, e,start, distanceX, distanceY, g);
	}

	@Override
	public boolean onCellMoveEnd(CellWindow cw, MotionEvent e,
			MotionEvent start, float distanceX, float distanceY, IWindowListener.Direction g, boolean cancelled) {
		return mWindowMove.onCellMoveEnd(cw, e,start, distanceX, distanceY, g, cancelled);
	}


	@Override
	public boolean onCellMoveDown(CellWindow cw, MotionEvent e) {
		return mWindowMove.onCellDown(cw, e);
	}

	@Override
	public void onSwapCell(int from, int to) {
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onSwapCell(from, to);
		}
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// call back
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	Map<SurfaceView, SurfaceInfo> viewMap = new HashMap<SurfaceView, SurfaceInfo>();
	
	
	public static void ________________________________________________绐楀彛浜嬩欢鍥炶皟(){};
	
	@Override
	public SurfaceInfo getWinIndexView(int windowIndex) {
		
		// Returns null when the cell's display view has no surface registered yet.
		CellWindow win = (CellWindow)mPlayWin.getWindow(windowIndex);
		
		return viewMap.get(win.getDispalyView());
	}
	
	public void releaseWinIndexView(int windowIndex) {
		
		// Uninitialises the surface but keeps the map entry. A later onSurfaceCreated or
		// onSurfaceDestroyed for the same view will uninitialise it again before removing it.
		SurfaceView view = mPlayWin.getWindow(windowIndex).getDispalyView();
		
		if(viewMap.containsKey(view)==false)
		{			
			return;
		}
		
		SurfaceInfo info  = viewMap.get(view);
		
		info.uinitSurface();
	}

		
	@SuppressWarnings("deprecation")
	@Override
	public void onSurfaceCreated(CellWindow cell, SurfaceHolder holder) {
		// index
		int index = mPlayWin.mCellWindow.mWinIndex;
		

		// A view created again without a destroy in between has its old SurfaceInfo uninitialised
		// and dropped, so each view keeps at most one live entry.
		if (viewMap.containsKey(cell.getDispalyView())) {
			SurfaceInfo info = viewMap.get(cell.getDispalyView());

			info.uinitSurface();

			viewMap.remove(cell.getDispalyView());
		}


		// surface info
		SurfaceInfo info = new SurfaceInfo();
		info.initSurfaceInfo(cell.getDispalyView());

		viewMap.put(cell.getDispalyView(), info);

		// surface create
		mPlayWin.getPlayerComponent().onSurfaceViewCreate(index, info);
	}

	@Override
	public void onSurfaceChanged(CellWindow cell,SurfaceHolder holder, int width,
			int height) {
		// index
		int index = mPlayWin.mCellWindow.mWinIndex;

		// This can be null if the changed view was never registered, and null is passed to the
		// component as is.
		SurfaceInfo info  = viewMap.get(cell.getDispalyView());

		
		// surface change
		mPlayWin.getPlayerComponent().onSurfaceViewChange(index, info, width, height);
	}
	

	@Override
	public void onSurfaceDestroyed(CellWindow cell,SurfaceHolder holder) {

		// Destroying an unregistered view does nothing.
		if (viewMap.containsKey(cell.getDispalyView()) == false) 
		{			
			return;
		}

		SurfaceInfo info = viewMap.get(cell.getDispalyView());
		Log.d("test", "do destroy surface info.");
		info.uinitSurface();

		// The entry is removed only after uninitialisation, so the info is still reachable while
		// it is being torn down.
		viewMap.remove(cell.getDispalyView()); // remove in the end
	}
	

	////////////////////// play ///////////////////////////////
	
	
	////////////////////could do play and stop /////////////////
	@Override
	public void notifyPlay(int id) {
		mPlayWin.showPlayRander(id);
		
		// The render view is shown first, and then its surface is resized for the stream with that
		// id.
		mPlayWin.refreshSurfaceViewSize(id);
	}
	
	@Override
	public void notifyStop(int id) {
		mPlayWin.hidePlayRander(id);
	}
	
	////////////////////could do play and stop /////////////////

	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onPlayerResult(int windowIndex, int errorCode, int state) {
		
		if(mPlayWin.useComponentBitRateFlag == true)
		{
			CellWindow win = (CellWindow)mPlayWin.mCellWindow;
			if(win != null)
			{
				// With component bit rate enabled, state 0 turns the cell's send-stream-speed flag
				// on and state 1 turns it off. Other states leave it as it is.
				if(state == 0)
				{
					win.setSendStreamSpeedFlag(true);
				}else if(state == 1)
				{
					win.setSendStreamSpeedFlag(false);
				}
			}
		}
		
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onPlayerResult(windowIndex, errorCode, state);
		}
	}

	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onLoginResult(int windowIndex, int errorCode) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onLoginResult(windowIndex, errorCode);
		}
	}

	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onResolutionChanged(int windowIndex, int width, int height) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onResolutionChanged(windowIndex, width, height);
		}
	}
	
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onFrameLost(int windowIndex) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onFrameLost(windowIndex);
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onStreamPlayed(int windowIndex) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onStreamPlayed(windowIndex);
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onRecordStop(int windowIndex, int reason) {
		
		if(mPlayWin.useComponentRecordFlag == true)
		{
			CellWindow win = (CellWindow)mPlayWin.getWindow(windowIndex);
			// The cell's recording counter and indicator are cleared only if the component is
			// still alive. The listener is told in either case.
			if(win != null && mPlayWin.isComponentReleased == false)
			{	
				win.stopRecordCount();
				win.hideCellWindowRecord();
			}
		}
		
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onRecordStop(windowIndex, reason);
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onStreamStartRequest(int windowIndex) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onStreamStartRequest(windowIndex);
		}
	}

	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onReceiveData(int windowIndex, int bytes) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onReceiveData(windowIndex, bytes);
		}
		
		// The listener receives the byte count before the cell's bit-rate display is refreshed.
		if(mPlayWin.useComponentBitRateFlag == true)
		{
			CellWindow win = (CellWindow)mPlayWin.getWindow(windowIndex);
			if(win != null)
			{	
				win.refreshReceivingBytes(bytes);
			}
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onPlayFinished(int windowIndex) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onPlayFinished(windowIndex);
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onFileTime(int windowIndex, long startTime, long endTime) {
		if(mPlayWin.getPlayerEventListener() != null) {
			// Raw long times are wrapped in Time objects before they reach the listener.
			mPlayWin.getPlayerEventListener().onFileTime(windowIndex, new Time(startTime), new Time(endTime));
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onPlayerTime(int windowIndex, long netTime) {
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onPlayerTime(windowIndex, new Time(netTime));
		}
	}
	
	@Override
	public void onNetworkDisconnected(int windowIndex)
	{
		if(mPlayWin.getPlayerEventListener() != null) {
			mPlayWin.getPlayerEventListener().onNetworkDisconnected(windowIndex);
		}
	}
	// /////////////////////// play api ///////////////////////////////
	@Override
	public void onStreamSpeed(int windowIndex, int streamSpeed) {
		
		// Stream speed is forwarded only when component bit rate is enabled; otherwise it is
		// dropped.
		if(mPlayWin.useComponentBitRateFlag == true)
		{
			if(mPlayWin.getPlayerEventListener() != null) {
				mPlayWin.getPlayerEventListener().onStreamSpeed(windowIndex, streamSpeed);
			}
		}
	}
	// /////////////////////// play api ///////////////////////////////

	@Override
	public void onBadFile(int windowIndex)
	{
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onBadFile(windowIndex);
	}

   public void videoStateChange(int windowIndex , int state ) {

		// The surface strategy updates the cell image before the control strategy; both work on
		// mPlayWin.mCellWindow.
		if(mViewStrategyEnable == false) return;

		CellWindow cell = mPlayWin.mCellWindow;
		mSurfaceStrategy.showPlayViewImage(cell, state);
		mControlStrategy.showPlayViewImage(cell, state);
	}

	@Override
	public boolean doShowPTZPic(int position, int type) {

		CellWindow cw = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		// Types 1 to 8 map to a direction image, and 0 and 9 both show the unknown image. Any
		// other type shows nothing, yet the method still returns true.
		switch (type) {
			case 0:
				// ptz unkown
				cw.showDictionPic(IWindowListener.Direction.Unkown_Value);
				break;
			case 1:
				// ptz left
				cw.showDictionPic(IWindowListener.Direction.Left);
				break;
			case 2:
				// ptz right
				cw.showDictionPic(IWindowListener.Direction.Right);
				break;
			case 3:
				// ptz up
				cw.showDictionPic(IWindowListener.Direction.Up);
				break;
			case 4:
				// ptz down
				cw.showDictionPic(IWindowListener.Direction.Down);
				break;
			case 5:
				// ptz leftup
				cw.showDictionPic(IWindowListener.Direction.Left_up);
				break;
			case 6:
				// ptz rightup
				cw.showDictionPic(IWindowListener.Direction.Right_up);
				break;
			case 7:
				// ptz leftdown
				cw.showDictionPic(IWindowListener.Direction.Left_down);
				break;
			case 8:
				// ptz rightdown
				cw.showDictionPic(IWindowListener.Direction.Right_down);
				break;
			case 9:
				// unknown
				cw.showDictionPic(IWindowListener.Direction.Unkown_Value);
				break;
		}
		return true;
	}

	/**
	 * Splits the w-by-h area into thirds and tests x before y, so the side columns win. With
	 * w=h=300: x=50, y=250 gives Left; x=150, y=250 gives Down; and the centre, x=150, y=150,
	 * falls back to Up.
	 */
	IWindowListener.Direction getDirection(float x, float y, int w, int h) {
		if(x < w / 3.f) {
			return IWindowListener.Direction.Left;
		} else if(x > 2 * w / 3.f) {
			return IWindowListener.Direction.Right;
		} else if(y < h / 3.f) {
			return IWindowListener.Direction.Up;
		}else if(y > 2 * h / 3.f) {
			return IWindowListener.Direction.Down;
		}
		return IWindowListener.Direction.Up;
	}
	
	public static void ________________________________________________End(){};
	
	public void onRecordState( int flag, boolean isRecord) {
		
	}
	
	public void setViewStrategyFlag(boolean f ) {
		mViewStrategyEnable = f;
	}
	public void setControlBtnStategy(ControlImageStrategy s ) {
		mControlStrategy = s;
	}
	public void setSurfaceStategy(ControlImageStrategy s ) {
		mSurfaceStrategy = s;
	}
	public void setToolbarBtnStategy(int flag, ControlImageStrategy s ) {
		// Flags 0, 1 and 2 replace mBtn1, mBtn2 and mBtn3. Any other flag is only logged, and the
		// existing strategies are kept.
		if( flag == 0 ) mBtn1 = s;
		else if(flag== 1) mBtn2 = s;
		else if(flag == 2) mBtn3 = s;
		else { Log.d("apptest", "setToolbarBtnStategy index error"); }
	}
	


	/**
	 * Time of the last double-click that was handled; 0 means none yet, which makes the first
	 * double-click pass the throttle.
	 */
	long lastDbClick = 0;
	
}
