/*
 * Wraps a single video cell in an absolute layout and forwards playback, recording, audio, zoom
 * and fisheye calls to a PlayerComponentApi, keeping the cell's toolbar, record bar and render
 * view in step with each call. The constructors build the resource, then the policy, event manager
 * and player component, and only then the cell, because the cell is initialised with all three.
 * Almost every method ignores its windowNum for UI work and acts on mCellWindow; the player calls
 * pass windowNum through. Touches go first to the event manager, while this class tracks down/up
 * state for a delayed click check. After uninit the component is released and layout stops.
 */
package com.mm.uc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mm.Api.PlayerComponentApi;
import com.mm.Api.PlayerParam;
import com.mm.Api.Time;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示区域，就像android中activity界面上的显示内容一样
 */

public class PlayWindow extends AbsoluteLayout implements IWindowComponent
{

    //定义什么事件对应什么数值
    private static final int clickMSG_ID = 5;

    private static final int click_DelayTime = 0x190;

    //最大支持16个窗口
    final int MAX_NUMBER = 16;

    boolean bAddCellView = false;
    public static boolean isDoorMode = false;

    IPlayerEventListener mPlayerEventListener;
    /**
     * Built in setAttribute before initVideoWindow runs, since initVideoWindow immediately uses it
     * to set the background.
     */
    PlayWindowResource mResource;
    IWindowPolicy mPolicy;
    IWindowListener mListener;
    CellWindowPosition mPosition;
    CellWindow mCellWindow;
    EventManager mEventManager;
    /**
     * Per-window toggles: when false, play, record and stop leave the bit-rate readout or the
     * record bar and its timer untouched.
     */
    boolean mForcusLayout = false;
    PlayerComponentApi mPlayComponent;
    boolean useComponentRecordFlag = true;
    boolean useComponentBitRateFlag = true;
    /**
     * Set only by uninit; once true, onLayout returns early so a released window is never laid out
     * again.
     */
    boolean isComponentReleased = false;

    private boolean isPageWinInit;
    /**
     * Mirrors the cell's fisheye flag so stop and stopAsync know to call disableFishEye before
     * stopping playback.
     */
    private boolean isFinisheyeEnable = false;

    /**
     * Arbitrary per-window key/value flags: outer key is the window index, inner maps are created
     * lazily by addFlag.
     */
    Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<>();
    /**
     * Click-check handler: while the finger is still down (bClickUp false) it keeps reposting
     * itself every 100 ms until ACTION_UP or ACTION_CANCEL sets bClickUp.
     */
    final Handler mClickHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == clickMSG_ID)
            {
                if (bClickUp)
                {
                    CellWindow cell = (CellWindow) msg.obj;
                    int pos = msg.arg1;
                }
                else
                {
                    // 尚未抬起，稍后再检查
                    Message msgClick = new Message();
                    msgClick.what = clickMSG_ID;
                    msgClick.obj = msg.obj;
                    // The repost carries only what and obj, so later rounds see arg1 as 0.
                    mClickHandler.sendMessageDelayed(msgClick, 100L);
                }
            }
        }
    };

    /**
     * Cleared on ACTION_DOWN and set on ACTION_UP or ACTION_CANCEL in dispatchTouchEvent; read by
     * mClickHandler.
     */
    boolean bClickUp = false;

    public PlayWindow(Context context)
    {
        super(context, null, 0);
        // Must come before initVideoWindow, which reads mResource; the same order is kept in all
        // three constructors.
        setAttribute(context, null);
        initVideoWindow(context);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setAttribute(context, attrs);
        initVideoWindow(context);
    }

    public PlayWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        setAttribute(context, attrs);
        initVideoWindow(context);
    }

    /**
     * Pushes the display view's current size to the player component, but only when both
     * dimensions are non-zero, e.g. before the first layout both are 0 and nothing is sent.
     */
    public void refreshSurfaceViewSize(int windowNum)
    {
        int width = getWindow(windowNum).getDispalyView().getWidth();
        int height = getWindow(windowNum).getDispalyView().getHeight();
        if (width != 0 && height != 0)
        {
            mPlayComponent.onSurfaceViewChange(windowNum, null, width, height);
        }
    }

    public void setWindowPolicy(IWindowPolicy policy) {
        // A null policy falls back to the default WindowPolicy, so mPolicy is never left null.
        if (null == policy)
            policy = new WindowPolicy();

        mPolicy = policy;
        mPolicy.initWindowPolicy(this);
        // The event manager is told to re-read the move policy, otherwise it keeps acting on the
        // previous policy.
        mEventManager.refreshMovePolicy();
    }

    public IPlayerEventListener getPlayerEventListener() {
        return mPlayerEventListener;
    }

    public void setPlayerEventListener(IPlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public void setWindowListener(IWindowListener listener) {
        mListener = listener;
    }

    /**
     * There is only one cell, so windowNum is not consulted; the cell is reset to its default view
     * and redrawn.
     */
    public void removeCellWindow(int windowNum) {

        mCellWindow.showDefaultView();
        mCellWindow.refreshCellWindow();
    }

    /**
     * Returns the cell only when its mWinIndex (set by play, playAsync or createPlayer) equals
     * windowNum; any other number gives null.
     */
    public IWindow getWindow(int windowNum) {
        if (mCellWindow.mWinIndex == windowNum) {
            return mCellWindow;
        }

        return null;
    }

    /**
     * 进行PTZ操作的时候调用该函数显示指定窗口的PTZ提示图标
     *
     * @param windowNum 通道号
     * @param op        方向  LEFT,RIGHT,UP,DOWN
     * @see IWindowListener.Direction
     */
    public void notifyPTZEvent(int windowNum, IWindowListener.Direction op) {

        mCellWindow.showDictionPic(op);
    }

    public void showRecordbar(int windowNum) {
        mCellWindow.showCellWindowRecord();
    }

    public void hideRecordbar(int windowNum) {
        mCellWindow.hideCellWindowRecord();
    }

    public void showToolbar(int windowNum) {
        mCellWindow.showCellWindowbar();
    }

    public void hideToolbar(int windowNum, int durationMs) {
        mCellWindow.hideCellWindowbar(durationMs);
    }

    public int getToolbarVisiblity(int windowNum) {
        return mCellWindow.getToolbarVisiblity();
    }

    /**
     * 设置窗口底部控制栏高度
     *
     * @param height 高度
     */
    public void setToolbarHeight(int height)
    {
        mResource.setToolbarHeight(height);
        mCellWindow.refreshCellWindow();
    }

    /**
     * 显示/隐藏底部控制栏上的指定按钮图片
     *
     * @param windowNum  通道索引
     * @param imgIndex   按键索引
     * @param visiblitys 是否显示
     * @see ControlImageView
     */
    public void setToolbarImageVisible(int windowNum, int imgIndex,
                                       int visiblitys) {
        mCellWindow.setToolbarImageVisible(imgIndex, visiblitys);
    }

    /**
     * 设置底部控制栏上指定按钮图标
     *
     * @param imgPath  图片
     * @param imgIndex 按键索引
     * @see ControlImageView
     */
    public void setToolbarImage(String imgPath, int imgIndex)
    {
        mResource.setToolbarImage(imgPath, imgIndex);
    }

    /**
     * 显示底部控制栏上指定的按钮图片
     * 该按钮用于显示普通按钮按下或者长按后的状态
     *
     * @param windowNum 通道号
     * @param imgIndex  按键索引
     * @param imgPath   图片路径
     * @see ControlImageView
     */
    public void showToolbarImage(int windowNum, int imgIndex, String imgPath) {
        mCellWindow.setToolbarImage(imgIndex, imgPath);
        mCellWindow.refreshCellWindow();
    }

    /**
     * 设置底部控制栏上指定的文本内容
     *
     * @param windowNum 通道号
     * @param text      内容
     */
    public void setToolbarText(int windowNum, String text) {
        // The text is stored on the cell and the toolbar redraws from it; cleanToolbarText does
        // the same with an empty string.
        mCellWindow.mToolbarText = text;
        mCellWindow.getToolBar().refreshToolbar();
    }

    public void cleanToolbarText(int windowNum) {
        mCellWindow.mToolbarText = "";
        mCellWindow.getToolBar().refreshToolbar();
    }

    /**
     * 使能PTZ，同时关闭电子放大
     *
     * @param windowNum 窗口通道号
     */
    public void enablePTZ(int windowNum) {
        // PTZ and electronic zoom are made exclusive here by switching e-zoom off first.
        mCellWindow.mEnableEptz = false;
        mCellWindow.mEnablePtz = true;
    }

    public void disablePTZ(int windowNum) {
        mCellWindow.mEnablePtz = false;
    }

    public boolean enableFishEye(int windowNum) {
        boolean bEnable = mPlayComponent.enableFishEye(windowNum);
        // The cell and local fisheye flags change only when the component reports success; on
        // failure nothing is changed and false is returned.
        if (bEnable) {
            mCellWindow.mEnableFishEye = true;
            isFinisheyeEnable = true;
            return true;
        }
        return false;
    }

    public void disableFishEye(int windowNum) {
        mPlayComponent.disableFishEye(windowNum);
        mCellWindow.mEnableFishEye = false;
        isFinisheyeEnable = false;
    }

    /**
     * 打开电子放大功能
     *
     * @param windowNum 窗口通道号
     */
    public void enableEZoom(int windowNum) {
        mCellWindow.mEnableEptz = true;
    }

    public void disableEZoom(int windowNum) {
        mCellWindow.mEnableEptz = false;
    }

    /**
     * 启动工具栏按钮的闪烁
     *
     * @param buttonIndex 工具栏按钮索引
     * @see IWindowListener.CtrlBarImagePos
     */
    public boolean startToolbarBtnFlash(int windowNum, int buttonIndex, FlashMode mode) {
        return mCellWindow.getToolBar().startShining(buttonIndex, mode);
    }

    /**
     * Stops the flashing but always reports false, whatever stopShining did.
     */
    @Override
    public boolean stopToolbarBtnFlash(int windowNum, int buttonIndex, FlashMode mode) {
        mCellWindow.getToolBar().stopShining(buttonIndex, mode);
        return false;
    }

    /**
     * 系统初始化接口，初始化CellWindow属性及播放组件
     */
    private void initVideoWindow(Context context) {
        //WindowPolicy类实现了IWindowPolicy接口
        mPolicy = new WindowPolicy();
        // The policy is bound to this window before the event manager and cell exist, because the
        // cell receives it via getPolicy in getCellWindowArray.
        mPolicy.initWindowPolicy(this);

        mResource.setPlayWinBackground(this);  // 设置背景

        mEventManager = new EventManager(this);  // 关联事件

        // 播放组件初始化
        mPlayComponent = new PlayerComponentApi();
        // The event manager receives the player component's window callbacks, so it must exist
        // before this line.
        mPlayComponent.setWindowListener(mEventManager);

        // Needs mResource, mEventManager and mPolicy all set, as the new cell is initialised with
        // them.
        initCellWindow();
        mCellWindow.refreshCellWindow();
    }

    /**
     * 释放播放组件资源
     */
    public void uninit() {
        // Pending layout and click messages are dropped first so no handler callback runs against
        // a released component.
        handler.removeCallbacksAndMessages(null);
        mClickHandler.removeCallbacksAndMessages(null);
        mCellWindow.removeAllMessageHandle();

        mCellWindow.removeAllViews();
        if (mPlayComponent != null) {
            mPlayComponent.uninit();
            mPlayComponent.destroyObject();
            // After this, mPlayComponent is null; the flag below also stops onLayout.
            mPlayComponent = null;
        }
        isComponentReleased = true;
        //标记组件已释放
    }

    /**
     * 设置码流类型变化
     *
     * @param windowNum  播放通道
     * @param streamType 码流类型变化
     */
    public void notifyStreamTypeChanged(int windowNum, int streamType) {
        mCellWindow.switchStreamTypeShow(streamType);
        // The stream type is applied to the cell's current mWinIndex, not to the windowNum
        // argument.
        mPlayComponent.setStreamType(mCellWindow.mWinIndex, streamType);
    }

    private void setAttribute(Context context, AttributeSet attrs) {
        mResource = new PlayWindowResource(context, attrs);
    }

    protected IMessage getEventHandle() {
        return mEventManager;
    }

    protected IResource getCustomResource() {
        return mResource;
    }

    protected IWindowPolicy getPolicy()
    {
        return mPolicy;
    }

    protected IWindowListener getListener() {
        return mListener;
    }

    public PlayerComponentApi getPlayerComponent() {
        return mPlayComponent;
    }

    protected void layoutAllCell() {
        layoutAllCell(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setViewStrategyFlag(boolean viewStategyFlag) {
        mEventManager.setViewStrategyFlag(viewStategyFlag);
    }

    /**
     * 设置控制栏按钮策略,需要先将ControlImageStrategy内部的策略设置好
     *
     * @param controlBtnStategy 分为三种类型，见ControlImageStrategy定义
     */
    public void setControlBtnStrategy(ControlImageStrategy controlBtnStategy) {
        // Each strategy setter accepts only one strategy type: 0 here, 1 for the surface, 2 for
        // toolbar buttons; any other type is logged and ignored.
        if (controlBtnStategy.getStategyType() != 0) {
            Log.d("apptest", "setControlBtnStategy stategy fail");
            return;
        }
        mEventManager.setControlBtnStategy(controlBtnStategy);
    }

    /**
     * 设置播放界面事件策略,需要先将ControlImageStrategy内部的策略设置好
     *
     * @param surfaceStategy 分为三种类型，见ControlImageStrategy定义
     */
    public void setSurfaceStrategy(ControlImageStrategy surfaceStategy) {
        if (surfaceStategy.getStategyType() != 1) {
            Log.d("apptest", "setSurfaceStategy stategy fail");
            return;
        }

        mEventManager.setSurfaceStategy(surfaceStategy);
    }

    /**
     * 设置工具栏按钮策略,需要先将ControlImageStrategy内部的策略设置好
     *
     * @param index
     * @param toolBarStategy
     */
    public void setToolbarBtnStrategy(int index,
                                      ControlImageStrategy toolBarStategy) {
        if (toolBarStategy.getStategyType() != 2) {
            Log.d("apptest", "setToolbarBtnStategy stategy fail");
            return;
        }
        mEventManager.setToolbarBtnStategy(index,
                toolBarStategy);
    }

    public void showPlayRander(int windowNum) {
        mCellWindow.showPlayRander();
    }

    public void hidePlayRander(int windowNum) {
        mCellWindow.hidePlayRander();
    }

    /**
     * 设置播放组件的网络参数
     */
    public void setNetworkParameter(int windowNum) {
        mPlayComponent.setNetworkParameter(windowNum);
    }

    public void removeBrotherCamera(int windowNum) {
        mPlayComponent.removeBrotherCamera(windowNum);
    }

    public boolean isCameraExist(int windowNum) {
        return mPlayComponent.isCameraExist(windowNum);
    }

    public boolean switchPlayer(int windowNum, boolean bLive) {
        return mPlayComponent.switchPlayer(windowNum, bLive);
    }

    /**
     * Records windowNum on the cell first, so later getWindow and stream-type calls address this
     * channel.
     */
    public int play(int windowNum) {
        mCellWindow.mWinIndex = windowNum;
        showPlayRander(windowNum);
        // The record timer is reset and the record bar hidden before the bit-rate counter starts,
        // so the cell shows speed rather than a stale record time.
        if (useComponentBitRateFlag)
        {
            //开启码流速度统计
            mCellWindow.stopRecordCount();
            mCellWindow.hideCellWindowRecord();
            mCellWindow.startCalculateStreamSpeed();
        }
        return mPlayComponent.play(windowNum);
    }

    public void setBitRateShowFlag(boolean bShow){
        useComponentBitRateFlag = bShow;
    }

    public void playAsync(int windowNum) {
        mCellWindow.mWinIndex = windowNum;
        showPlayRander(windowNum);

        // Unlike play, the async start is issued before the bit-rate display is set up.
        mPlayComponent.playAsync(windowNum);
        if (useComponentBitRateFlag)
        {
            //开启码流速度统计
            mCellWindow.stopRecordCount();
            mCellWindow.hideCellWindowRecord();
            mCellWindow.startCalculateStreamSpeed();
        }
    }

    public int stop(int windowNum) {
        // 鱼眼关闭处理
        if (isFinisheyeEnable) {
            // Fisheye is switched off before stopping so the flag does not carry over to the next
            // stream.
            disableFishEye(windowNum);
        }
        hidePlayRander(windowNum);
        mCellWindow.stopRecordCount();
        // UI teardown happens before the component stop call, so the cell is cleared even if stop
        // returns an error code.
        mCellWindow.hideCellWindow();
        mCellWindow.stopCalculateStreamSpeed();
        return mPlayComponent.stop(windowNum);
    }

    public void stopAsync(int windowNum) {
        // 鱼眼关闭处理
        if (isFinisheyeEnable) {
            disableFishEye(windowNum);
        }
        // Record UI and the bit-rate counter are cleared only when a recording is active;
        // otherwise only the async stop and hiding the render view happen.
        if (mPlayComponent.isRecording(windowNum))
        {
            stopRecord(windowNum);
            // Either toggle being on is enough to clear both the record timer and the bit-rate
            // counter.
            if (useComponentRecordFlag || useComponentBitRateFlag)
            {
                mCellWindow.stopRecordCount();
                mCellWindow.hideCellWindowRecord();
                mCellWindow.stopCalculateStreamSpeed();
            }

        }
        mPlayComponent.stopAsync(windowNum);
        hidePlayRander(windowNum);
    }

    public int pause(int windowNum) {
        return mPlayComponent.pause(windowNum);
    }

    public void pauseAsync(int windowNum) {
        mPlayComponent.pauseAsync(windowNum);
    }

    public int resume(int windowNum) {
        // The render view is shown after resume returns, whatever its result.
        int ret = mPlayComponent.resume(windowNum);
        showPlayRander(windowNum);
        return ret;
    }

    public void resumeAsync(int windowNum) {
        mPlayComponent.resumeAsync(windowNum);
        showPlayRander(windowNum);
    }

    public int seek(int windowNum, Time nSec) {
        // The component works in seconds, so the Time is converted with toSeconds.
        return mPlayComponent.seek(windowNum, nSec.toSeconds());
    }

    public void seekAsync(int windowNum, Time nSec) {
        mPlayComponent.seekAsync(windowNum, nSec.toSeconds());
    }

    public void closeAllAudio() {
        mPlayComponent.closeAllAudio();
    }

    public int playAudio(int windowNum) {
        return mPlayComponent.playAudio(windowNum);
    }

    public int stopAudio(int windowNum) {
        return mPlayComponent.stopAudio(windowNum);
    }

    public void setPlaySpeed(int windowNum, float speed) {
        mPlayComponent.setPlaySpeed(windowNum, speed);
    }

    public float getPlaySpeed(int windowNum) {
        return mPlayComponent.getPlaySpeed(windowNum);
    }

    public int getPlayerStatus(int windowNum) {
        return mPlayComponent.getPlayerStatus(windowNum);
    }

    public int snapShot(int windowNum, String saveFilePath) {
        return mPlayComponent.snapShot(windowNum, saveFilePath);
    }

    public void setRecordBarShowFlag(boolean bShow){
        useComponentRecordFlag = bShow;
    }

    public int startRecord(int windowNum, String fileName, int format) {
        int ret = mPlayComponent.startRecord(windowNum, fileName,
                format);
        // Only a return of 1 counts as a started recording; any other value leaves the record bar
        // hidden and the timer idle.
        if (ret == 1)
        {
            //录像开始后显示录像控制条并计时
            if (useComponentRecordFlag)
            {
                mCellWindow.showCellWindowRecord();
                mCellWindow.startRecordCount();
            }
        }

        return ret;
    }

    // 停止录像
    public int stopRecord(int windowNum) {
        // 隐藏录像控制条
        if (useComponentRecordFlag)
        {
            // The record bar is hidden before the component is asked to stop, so it disappears
            // even if stopRecord fails.
            mCellWindow.stopRecordCount();
            mCellWindow.hideCellWindowRecord();
        }
        return mPlayComponent.stopRecord(windowNum);
    }

    public int startDownload(String relativePath, int windowNum, String absolutePath, int format) {
        return mPlayComponent.startDownload(relativePath, windowNum, absolutePath,
                format);
    }

    public int stopDownload(String relativePath, int windowNum) {
        return mPlayComponent.stopDownload(relativePath, windowNum);
    }

    public void translate(int windowNum, float x, float y) {
        mPlayComponent.translate(windowNum, x, y);
    }

    public float getTranslateX(int windowNum) {
        return mPlayComponent.getTranslateX(windowNum);
    }

    public float getTranslateY(int windowNum) {
        return mPlayComponent.getTranslateY(windowNum);
    }

    public void scale(int windowNum, int scale) {
        mPlayComponent.scale(windowNum, scale);
    }

    public float getScale(int windowNum) {
        return mPlayComponent.getScale(windowNum);
    }

    public void setIdentity(int windowNum) {
        // The cell's scaled state is reset together with the component's transform so both agree
        // the view is at identity.
        mCellWindow.setScaled(false);
        mPlayComponent.setIdentity(windowNum);
    }

    public long getCurTime(int windowNum) {
        return mPlayComponent.getCurTime(windowNum);
    }

    public boolean isStreamPlayed(int windowNum) {
        return mPlayComponent.isStreamPlayed(windowNum);
    }

    public boolean isRecording(int windowNum) {
        return mPlayComponent.isRecording(windowNum);
    }

    public int playNextFrame(int windowNum) {
        return mPlayComponent.playNextFrame(windowNum);
    }

    public int playContinuousFrame(int windowNum) {
        return mPlayComponent.playContinuousFrame(windowNum);
    }

    /**
     * A second call with the same window and key overwrites the earlier value; the method always
     * returns true.
     */
    public boolean addFlag(int winIndex, Object key, Object value) {
        if (mFlagStore.containsKey(winIndex)) {
            Map<Object, Object> flags = mFlagStore.get(winIndex);
            flags.put(key, value);
        } else {
            Map<Object, Object> flags = new HashMap<Object, Object>();
            flags.put(key, value);
            mFlagStore.put(winIndex, flags);
        }
        return true;
    }

    /**
     * Returns null both when the window has no flags yet and when the key is absent from its map.
     */
    public Object getFlag(int winIndex, Object key) {
        if (mFlagStore.containsKey(winIndex)) {
            Map<Object, Object> flags = mFlagStore.get(winIndex);
            return flags.get(key);
        } else {
            return null;
        }
    }

    @Override
    public void addStrategy(int videoLayoutID, int streamTypePriority, int vTranType) {
        mPlayComponent.addStrategy(videoLayoutID, streamTypePriority, vTranType);
    }

    @Override
    public void cleanStrategy() {
         // Clearing strategies is done by clearing the component's camera list.
         mPlayComponent.clearCameras();
    }

    /**
     * 初始化窗口数据结构及图形显示
     *
     * @return true表示初始化成功
     */
    public boolean initCellWindow() {
        //只使用一个cellWindow
        int nNum = 0x0001;
        // nNum is passed but getCellWindowArray builds exactly one cell regardless of it.
        mCellWindow = getCellWindowArray(nNum);
        //mPosition 管理位置信息和边界信息
        mPosition = new CellWindowPosition(nNum);
        //停止视频
        mCellWindow.stopVideo();
        //重新加载toolbar资源
        mCellWindow.reloadToolbarResource();

        // The cell is shown and focused before the default layout, which uses getWidth and
        // getHeight; during construction both are 0, so the real size comes later from onLayout.
        mCellWindow.showCellWindow();

        //显示焦点选框
        mCellWindow.showFocus();
        //默认布局
        layoutScreenByDefault(0, 0, getWidth(), getHeight());
        return true;
    }

    /**
     * Layout requests: what 0 relays out at the measured size, 1 also redraws the cell, and 2 uses
     * width and height extras from an Intent in obj, each defaulting to 0.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                refreshLayout(w, h);
            } else if (msg.what == 1) {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                refreshView(w, h);
            } else if (msg.what == 2) {
                //获取发消息的时候传来的Intent
                Intent i = (Intent) msg.obj;
                int w = i.getIntExtra("width", 0);
                int h = i.getIntExtra("height", 0);
                refreshLayout(w, h);
            }
        }
    };

    /**
     * Unlike refreshLayout, this also redraws the cell after its layout params change.
     */
    private void refreshView(int w, int h) {
        refreshLayout(w, h);
        mCellWindow.refreshCellWindow();
    }

    private void refreshLayout(int w, int h) {
        layoutScreenByDefault(0, 0, w, h);
    }

    private void layoutScreenByDefault(int x, int y, int width, int height) {
        // Rect takes left, top, right, bottom, so width and height act as right and bottom; every
        // caller shown passes x and y as 0, where the two match.
        Rect paRect = new Rect(x, y, width, height);
        // Position 0 is the only cell slot; CellWindowPosition turns the parent rect into the
        // cell's rect.
        Rect rect = mPosition.getCellWindowRect(0, paRect);
        setRelativeParam(mCellWindow, rect);
    }

    public IWindow getWindowByPosition(int nPos) {
        return mCellWindow;
    }

    /**
     * Builds fresh absolute params from a rect, e.g. (10,20,110,80) gives width 100, height 60 at
     * x 10, y 20.
     */
    private LayoutParams getRelativeParam(CellWindow win, Rect rect) {
        LayoutParams relaparms = new LayoutParams(rect.right - rect.left,
                rect.bottom - rect.top, rect.left, rect.top);
        return relaparms;
    }
    //负责布局 win位置和大小
    private void setRelativeParam(CellWindow win, Rect rect) {

        LayoutParams absParms;
        // The cast relies on the cell having been added through addView, which gives it
        // AbsoluteLayout params.
        absParms = (LayoutParams) win.getLayoutParams();
        absParms.x = rect.left;
        absParms.y = rect.top;
        absParms.width = rect.right - rect.left;
        // Height is one pixel short of the rect, e.g. rect (0,0,1080,600) gives x 0, y 0, width
        // 1080, height 599.
        absParms.height = rect.bottom - rect.top - 1;
        //update Layout
        win.setLayoutParams(absParms);
    }

    /**
     * Re-initialises the same cell with the current resource, event manager and policy, refreshes
     * its stream-type display, then reports Event_Remove_All_Camera with empty arguments.
     */
    public void clearCellWindow() {
        //初始化 CellWin
        mCellWindow.initCellWindow(this.getCustomResource(),
                this.getEventHandle(), this.getPolicy());
        //布局
        doResetCellPosition(0, 1);
        //通知监听者
        getEventHandle().onEvent(IWindowListener.EventType.Event_Remove_All_Camera, "", "");
    }

    /**
     * Creates a new hidden cell at position 0 and makes it the only child: existing children are
     * detached first.
     */
    public CellWindow getCellWindowArray(int nNum) {
        CellWindow cellWindow = new CellWindow(this.getContext());
        cellWindow.setVisibility(View.GONE);
        //cellWindow在初始化位置
        cellWindow.setPosition(0);
        // Removes any previous cell from this layout, so repeated calls replace the cell rather
        // than stacking cells.
        detachAllViewsFromParent();
        // 将CellWindow所需的可访问接口传递进去
        cellWindow.initCellWindow(this.getCustomResource(),
                this.getEventHandle(), this.getPolicy());
        // 只有未被添加时才AddView
        if (cellWindow.getParent() == null) {
            // The cell is brand new, so its parent is null here and it is always added.
            this.addView(cellWindow);
        }
        return cellWindow;
    }

    protected CellWindowPosition getCellPosition() {
        return mPosition;
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used by isMoving to measure drag distance.
     */
    float mDownX = 0;
    float mDownY = 0;
    long mLastDownTime = 0;

    boolean isMoving(MotionEvent event) {
        float xx = event.getRawX() - mDownX;
        float yy = event.getRawY() - mDownY;

        // Compares the squared distance with 100, i.e. more than 10 px: a move of (6,8) gives 100
        // and is not moving, (8,8) gives 128 and is.
        if (xx * xx + yy * yy > 100) {
            return true;
        } else {
            return false;
        }
    }

    public void cancelNotifyClick() {
        if (mClickHandler.hasMessages(clickMSG_ID)) {
            mClickHandler.removeMessages(clickMSG_ID);
        }
    }


    /**
     * Single-touch events update the click state and are offered to the event manager first;
     * multi-touch cancels any pending click and skips the manager.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 防止多点触碰事件冲突
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                bClickUp = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Dragging more than 10 px from the down point drops any pending click check, so a
                // drag is not reported as a click.
                if (isMoving(event))  // 移动取消单击事件
                {
                    if (mClickHandler.hasMessages(clickMSG_ID)) {
                        mClickHandler.removeMessages(clickMSG_ID);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                bClickUp = true;
            }
            // If the event manager consumes the event, children never see it.
            if (getEventHandle().dispatchTouchEvent(event))
                return true;
        } else {
            cancelNotifyClick();
        }
        // The result of the child dispatch is ignored and true is returned, so this view keeps
        // receiving the rest of every gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * 此方法只用于布局显示，用于hidden/show提供布局
     */
    public void resetPostion() {
        // Updates the cell's layout params and then lays the children out at once, without waiting
        // for a layout pass.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        refreshLayout(w, h);
        layoutAllCell(w, h);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 组件已释放后不再布局
        if (isComponentReleased) {
            return;
        }
        Log.d("apptest", "page win onLayout " + changed + " " + l + " "
                + t + " " + r + " " + b);

        // Children are placed from their current layout params first; if the size changed,
        // refreshView recomputes the params and redraws the cell.
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            refreshView(r - l, b - t);
        }
    }

    protected void notifyPageChange(int nPageIndex) {
    }

    /**
     * Returns 0 when win is the current cell (the loop stops on its first pass) and -1 for any
     * other view.
     */
    public int getAbsolutePostion(CellWindow win) {
        int curPos = -1;

        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow == win) {
                return i;
            }
        }
        return curPos;
    }

    public void layoutAllCell(int width, int height) {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = getChildAt(i);
            // Hidden and GONE children are skipped; every other child is cast to CellWindow and
            // placed at its computed rect.
            if (view == null || view.getVisibility() == View.GONE)
                continue;

            CellWindow cell = (CellWindow) view;
            Rect rect = getCellRect(cell, width, height);
            view.layout(rect.left, rect.top, rect.right,
                    rect.bottom);// 布局窗口
        }
    }

    /**
     * The cell's slot index from getAbsolutePostion picks its rect within a parent rect of the
     * given size.
     */
    public Rect getCellRect(CellWindow cell, int width, int height) {
        Rect paRect = new Rect(0, 0, width, height);
        return mPosition.getCellWindowRect(getAbsolutePostion(cell), paRect);
    }

    /**
     * The positions are not used; the method only refreshes the cell's stream-type display when
     * the component has a camera for its mWinIndex, and always returns true.
     */
    public boolean doResetCellPosition(int sourcePos, int targetPos) {
        if (mPlayComponent.isCameraExist(mCellWindow.mWinIndex))
        {
            mCellWindow.switchStreamTypeShow(mPlayComponent.getStreamType(mCellWindow.mWinIndex));
        }

        return true;
    }

    public void createPlayer(int windowNum, PlayerParam playParam) {
        // The component takes its parameters as a JSON string, which is also logged.
        String playParamJsStr = playParam.toJsonString();
        Log.d("test", "test" + playParamJsStr);
        // Sets mWinIndex before creating the player, so getWindow(windowNum) resolves to this cell
        // from now on.
        mCellWindow.mWinIndex = windowNum;//在createPlayer的时候进行windowIndex的赋值
        mPlayComponent.createPlayer(windowNum, playParamJsStr);
    }

    public void setBackground(int nColorValue) {
        mCellWindow.setBackgroundColor(nColorValue);
    }

    private int getCellHeight(int height) {
        return height;
    }

    private int getCellWidth(int width) {
        return width;
    }

    /**
     * Split modes are not supported with a single cell, so this always reports false and
     * getSplitNumber is fixed at 1.
     */
    public boolean setSplitMode(int nMode) {
        return false;
    }


    public boolean isWindowExist(int nWinIndex) {

        return false;
    }

    public int getSplitNumber() {
        return 1;
    }

    public PlayWindow getPageWin() {
        return this;
    }

    public void pauseCurPageAsync() {
    }

    public void resumeCurPageAsync() {

    }

    public void stopCurPageAsync() {

    }

    protected PlayWindow getPreCellMovingWin(boolean isClickMoving) {
        return null;
    }
}
