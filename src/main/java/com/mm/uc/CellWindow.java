/*
 * Builds one video cell in code: a full-size SurfaceView with hidden overlays stacked on it and a
 * toolbar row, styled through IResource and reporting through IMessage. Each touch feeds a scale
 * detector and then a gesture detector; a drag picks its mode on its first scroll (fisheye, pan,
 * PTZ or cell move) and keeps it until up, cancel, fling or a pinch ends it. One Handler runs all
 * timed work: toolbar hiding, the record clock, the per-second speed readout, the PTZ picture
 * timeout and button flashing. initCellWindow must run before any refresh, touch or surface
 * callback, since those use the resource and message it sets.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

/**
 * One video cell of a PlayWindow: the render surface, a control image over it (open, reload,
 * replay), the PTZ direction picture, the record timer, the stream speed and a toolbar of text and
 * three image buttons. Its gestures go to the window's IMessage: a drag moves the cell (or steers
 * PTZ, pans a zoomed picture, turns a fisheye), a pinch zooms, a long press starts a drag of the
 * cell, a double tap restores the picture, a tap selects the cell.
 */
public class CellWindow extends RelativeLayout implements IWindow {
    /**
     * Values of mMode; NONE means the next scroll still has to choose a mode, and ZOOM makes
     * scrolls be ignored until the next down.
     */
    private static final int NONE = 0, MOVE = 1, FLING = 2, TRANSLATE = 3, FISHEYE = 4, ZOOM = 5;
    /**
     * How long a PTZ or zoom picture stays up before mHidePic hides it.
     */
    private static final int PIC_SHOW_MS = 1000;

    /**
     * Index passed to onWindowSelected on a confirmed single tap.
     */
    int mWinIndex;
    /**
     * Text the toolbar shows; refreshToolbar copies it into the text view, so a change here shows
     * only after a refresh.
     */
    String mToolbarText = "";
    /**
     * Cleared by initCellWindow; mEnablePtz lets a drag ask onFlingBegin and mEnableFishEye lets
     * it ask onFishEyeBegin.
     */
    boolean mEnablePtz;
    boolean mEnableEptz;
    boolean mEnableFishEye;

    int mPosition;
    IResource mResource;
    IMessage mMessage;
    IWindowPolicy mPolicy;
    /**
     * Created on the constructing thread's looper; every delayed runnable of the cell is posted
     * here, so removeAllMessageHandle cancels them all at once.
     */
    final Handler mHandler = new Handler();

    final SurfaceView mSurface;
    final ImageView mControl;
    final ImageView mPtzView;
    final TextView mRecordView;
    final TextView mSpeedView;
    final ToolBar mToolbar;
    /**
     * Type of the control image now shown, null when hidden; a click on the image passes it to
     * onControlClick.
     */
    IWindowListener.ControlType mControlType;
    /**
     * Attribute name of each toolbar button, given to getToolbarImageID; null until
     * setToolbarImage.
     */
    final String[] mBtnAttr = new String[3];
    /**
     * Which buttons are flashing; mLit holds each one's current phase, and true shows its focus
     * image.
     */
    final boolean[] mShining = new boolean[3];
    final boolean[] mLit = new boolean[3];

    /**
     * Set by setScaled; decides whether a drag may become a pan.
     */
    boolean mScaled;
    boolean mSendSpeed;
    /**
     * Bytes received since the last speed tick; refreshReceivingBytes adds to it and mSpeedTick
     * reads and clears it.
     */
    int mBytes;
    /**
     * 0 picks the main-stream label, any other value the sub-stream label.
     */
    int mStreamType;
    /**
     * elapsedRealtime when recording began, so the clock is not affected by wall-clock changes.
     */
    long mRecordStart;

    final GestureDetector mGesture;
    final ScaleGestureDetector mScaleGesture;
    int mMode = NONE;
    /**
     * Copy of the last down event, recycled when the next down replaces it; drag directions are
     * measured from its raw position.
     */
    MotionEvent mDown;
    IWindowListener.Direction mDirection = IWindowListener.Direction.Unkown_Value;
    /**
     * Product of the scale factors since the pinch began, e.g. 1.5 then 0.5 gives 0.75.
     */
    float mZoom = 1f;

    public CellWindow(Context context) {
        super(context);
        mSurface = new SurfaceView(context);
        // Added first so every later child draws above the video.
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mControl = new ImageView(context);
        mPtzView = new ImageView(context);
        mRecordView = new TextView(context);
        mSpeedView = new TextView(context);
        mToolbar = new ToolBar(context);
        addOverlay(mControl, CENTER_IN_PARENT);
        addOverlay(mPtzView, CENTER_IN_PARENT);
        addOverlay(mRecordView, ALIGN_PARENT_LEFT);
        addOverlay(mSpeedView, ALIGN_PARENT_RIGHT);
        // Added without layout rules; refreshCellWindow gives it its height and edge.
        addView(mToolbar);
        mRecordView.setTextColor(Color.RED);
        mSpeedView.setTextColor(Color.WHITE);
        mControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessage.onControlClick(CellWindow.this, mControlType);
            }
        });
        // These forward to the IMessage set by initCellWindow, so it has to be set before the
        // surface is first created.
        mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mMessage.onSurfaceCreated(CellWindow.this, holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mMessage.onSurfaceChanged(CellWindow.this, holder, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mMessage.onSurfaceDestroyed(CellWindow.this, holder);
            }
        });
        mGesture = new GestureDetector(context, new Gestures());
        mScaleGesture = new ScaleGestureDetector(context, new Zoom());
    }

    /**
     * Each overlay wraps its content, takes one alignment rule and starts hidden.
     */
    private void addOverlay(View v, int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        v.setVisibility(GONE);
        addView(v, lp);
    }

    /** Binds the cell to its window and puts it back to an empty, unselected cell. */
    public void initCellWindow(IResource resource, IMessage message, IWindowPolicy policy) {
        mResource = resource;
        mMessage = message;
        mPolicy = policy;
        mToolbarText = "";
        mEnablePtz = mEnableEptz = mEnableFishEye = false;
        mScaled = false;
        // Normal backgrounds here are how an earlier showFocus is undone.
        mResource.setSurfaceNormalBackground(this);
        mResource.setToolbarNormalBackground(mToolbar);
        // Runs after the fields are set because it draws through mResource.
        showDefaultView();
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /** Places the toolbar at the top or bottom at the resource's height and redraws it. */
    public void refreshCellWindow() {
        // New params each call, so the previous top or bottom rule never lingers.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mResource.getToolbarHeight());
        lp.addRule(mResource.getToolbarPosFlag() ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        mToolbar.setLayoutParams(lp);
        mToolbar.refreshToolbar();
        requestLayout();
    }

    public void showCellWindow() {
        setVisibility(VISIBLE);
        // Also cancels a pending delayed hide of the toolbar.
        showCellWindowbar();
    }

    /** Hides what the cell shows over the video: toolbar, record timer, speed and PTZ picture. */
    public void hideCellWindow() {
        mToolbar.setVisibility(GONE);
        mRecordView.setVisibility(GONE);
        mSpeedView.setVisibility(GONE);
        mPtzView.setVisibility(GONE);
    }

    /** The empty cell: no video, the open image, no text. */
    public void showDefaultView() {
        hidePlayRander();
        showControl(IWindowListener.ControlType.Open);
        mToolbarText = "";
        mToolbar.refreshToolbar();
    }

    public void showFocus() {
        mResource.setSurfaceFocusBackground(this);
        mResource.setToolbarFocusBackground(mToolbar);
    }

    /**
     * Hides the video, stops and clears the record clock, hides it, then stops the speed readout
     * and hides its view.
     */
    public void stopVideo() {
        hidePlayRander();
        stopRecordCount();
        hideCellWindowRecord();
        stopCalculateStreamSpeed();
    }

    /** Applies the resource's toolbar text style, spacing and default text. */
    public void reloadToolbarResource() {
        TextView tv = mToolbar.mText;
        mResource.setToolbarProperty(tv);
        tv.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
        tv.setSingleLine(true);
        // A marquee only scrolls while the view is selected, hence the matching setSelected.
        tv.setEllipsize(mResource.isToolbarTextMarquee() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        tv.setSelected(mResource.isToolbarTextMarquee());
        mToolbar.setPadding(0, 0, mResource.getImageBtnPaddingRight(), 0);
        // The new margins take effect through the requestLayout in refreshCellWindow.
        for (ImageView b : mToolbar.mButtons) {
            ((LinearLayout.LayoutParams) b.getLayoutParams()).leftMargin = mResource.getImageBtnGap();
        }
        int text = mResource.getResourceID(IResource.ResourceType.BarType_Text);
        // A resource id of 0 means no default text; text already set is kept.
        if (text != 0 && mToolbarText.isEmpty()) {
            mToolbarText = getContext().getString(text);
        }
        refreshCellWindow();
    }

    public void removeAllMessageHandle() {
        // A null token removes every pending callback and message of this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public SurfaceView getDispalyView() {
        return mSurface;
    }

    public void showPlayRander() {
        mSurface.setVisibility(VISIBLE);
        // Showing video always clears the control image.
        showControl(null);
    }

    /** Hiding the surface releases it, so the player stops drawing into it. */
    public void hidePlayRander() {
        mSurface.setVisibility(INVISIBLE);
    }

    /** The control image for type, or none for null. */
    void showControl(IWindowListener.ControlType type) {
        mControlType = type;
        if (type == null) {
            mControl.setVisibility(GONE);
            return;
        }
        // Open maps to the open image, Reflash to the reload image, and any other non-null type to
        // the replay image.
        mResource.setControlImage(type == IWindowListener.ControlType.Open ? IResource.ResourceType.Open_Image
                : type == IWindowListener.ControlType.Reflash ? IResource.ResourceType.Reflash_Image
                : IResource.ResourceType.Replay_Image, mControl);
        mControl.setVisibility(VISIBLE);
    }

    private final Runnable mHideToolbar = new Runnable() {
        @Override
        public void run() {
            mToolbar.setVisibility(GONE);
        }
    };

    public void showCellWindowbar() {
        mHandler.removeCallbacks(mHideToolbar);
        mToolbar.setVisibility(VISIBLE);
    }

    /**
     * Restarts the delay, so repeated calls push the hide back; showCellWindowbar cancels it.
     */
    public void hideCellWindowbar(int durationMs) {
        mHandler.removeCallbacks(mHideToolbar);
        mHandler.postDelayed(mHideToolbar, durationMs);
    }

    public int getToolbarVisiblity() {
        return mToolbar.getVisibility();
    }

    public void setToolbarImageVisible(int imgIndex, int visibility) {
        // imgIndex must be 0 to 2, or the array access throws.
        mToolbar.mButtons[imgIndex].setVisibility(visibility);
    }

    /** Button imgIndex takes its images from the resource's entry named imgPath. */
    public void setToolbarImage(int imgIndex, String imgPath) {
        // Takes effect on the next refreshToolbar.
        mBtnAttr[imgIndex] = imgPath;
    }

    public ToolBar getToolBar() {
        return mToolbar;
    }

    public void showCellWindowRecord() {
        mRecordView.setVisibility(VISIBLE);
    }

    public void hideCellWindowRecord() {
        mRecordView.setVisibility(GONE);
    }

    private final Runnable mRecordTick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since start, shown as minutes and seconds: 125000 ms gives s = 125,
            // shown as 2 and 5.
            long s = (SystemClock.elapsedRealtime() - mRecordStart) / 1000;
            mRecordView.setText(getContext().getString(R.string.libs_record_time, s / 60, s % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Removes any running loop first so only one clock ticks, then runs at once so the text shows
     * before the first second passes.
     */
    public void startRecordCount() {
        mHandler.removeCallbacks(mRecordTick);
        mRecordStart = SystemClock.elapsedRealtime();
        mRecordTick.run();
    }

    public void stopRecordCount() {
        mHandler.removeCallbacks(mRecordTick);
        mRecordView.setText("");
    }

    /** Each second shows the bytes received in that second, while the player sends the stream. */
    private final Runnable mSpeedTick = new Runnable() {
        @Override
        public void run() {
            // Shown only while the send flag is set; e.g. 307200 bytes in the last second reads as
            // 300 (integer kilobytes).
            mSpeedView.setVisibility(mSendSpeed ? VISIBLE : GONE);
            mSpeedView.setText(getContext().getString(mStreamType == 0 ? R.string.libs_stream_main : R.string.libs_stream_sub, mBytes / 1024));
            // Clearing after each readout makes each value the bytes of about one second.
            mBytes = 0;
            mHandler.postDelayed(this, 1000);
        }
    };

    public void startCalculateStreamSpeed() {
        mHandler.removeCallbacks(mSpeedTick);
        mBytes = 0;
        // The first readout comes one second after start.
        mHandler.postDelayed(mSpeedTick, 1000);
    }

    public void stopCalculateStreamSpeed() {
        mHandler.removeCallbacks(mSpeedTick);
        mSpeedView.setVisibility(GONE);
    }

    public void setSendStreamSpeedFlag(boolean send) {
        mSendSpeed = send;
    }

    public void refreshReceivingBytes(int bytes) {
        mBytes += bytes;
    }

    public void switchStreamTypeShow(int streamType) {
        mStreamType = streamType;
    }

    private final Runnable mHidePic = new Runnable() {
        @Override
        public void run() {
            mPtzView.setVisibility(GONE);
        }
    };

    /**
     * Cancels an earlier hide so a new picture gets its full second.
     */
    private void showPic(IResource.ResourceType type) {
        mHandler.removeCallbacks(mHidePic);
        mResource.setControlImage(type, mPtzView);
        mPtzView.setVisibility(VISIBLE);
        mHandler.postDelayed(mHidePic, PIC_SHOW_MS);
    }

    /** Shows the PTZ picture of a direction for a second; an unknown direction hides it. */
    public void showDictionPic(IWindowListener.Direction d) {
        switch (d) {
            case Left: showPic(IResource.ResourceType.Cloud_LeftImage); break;
            case Right: showPic(IResource.ResourceType.Cloud_RightImage); break;
            case Up: showPic(IResource.ResourceType.Cloud_UpImage); break;
            case Down: showPic(IResource.ResourceType.Cloud_DownImage); break;
            case Left_up: showPic(IResource.ResourceType.Cloud_LeftUpImage); break;
            case Right_up: showPic(IResource.ResourceType.Cloud_RightUpImage); break;
            case Left_down: showPic(IResource.ResourceType.Cloud_LeftDownImage); break;
            case Right_down: showPic(IResource.ResourceType.Cloud_RightDownImage); break;
            // Unkown_Value and any other direction hide the picture at once.
            default: mHidePic.run(); break;
        }
    }

    public void onZoom(IWindowListener.ZoomType type) {
        // Any type other than ZOOM_IN shows the zoom-out picture.
        showPic(type == IWindowListener.ZoomType.ZOOM_IN
                ? IResource.ResourceType.Cloud_InImage : IResource.ResourceType.Cloud_OutImage);
    }

    /** A scaled picture is panned by a drag instead of moving the cell. */
    public void setScaled(boolean scaled) {
        mScaled = scaled;
    }

    /**
     * A side wins only when it is over twice the other; else a diagonal. Screen y grows downward,
     * so negative dy is up. E.g. (30, 10) gives Right, (20, -15) gives Right_up, and (0, 0) falls
     * through to Right_down.
     */
    static IWindowListener.Direction direction(float dx, float dy) {
        if (Math.abs(dx) > 2 * Math.abs(dy)) {
            return dx < 0 ? IWindowListener.Direction.Left : IWindowListener.Direction.Right;
        }
        if (Math.abs(dy) > 2 * Math.abs(dx)) {
            return dy < 0 ? IWindowListener.Direction.Up : IWindowListener.Direction.Down;
        }
        if (dx < 0) {
            return dy < 0 ? IWindowListener.Direction.Left_up : IWindowListener.Direction.Left_down;
        }
        return dy < 0 ? IWindowListener.Direction.Right_up : IWindowListener.Direction.Right_down;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The scale detector goes first so a pinch starting on this event sets ZOOM before
        // onScroll sees it.
        mScaleGesture.onTouchEvent(e);
        mGesture.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // After a fling this call finds mode NONE and reports nothing, since onFling already
            // ended the drag.
            endGesture(e, 0, 0);
        }
        // Consumes every event so the cell keeps receiving the rest of the gesture.
        return true;
    }

    /** Ends the drag in progress; a fling passes its speed in px/s. */
    void endGesture(MotionEvent up, float vx, float vy) {
        // NONE and ZOOM report nothing here; a pinch reports its end in onScaleEnd.
        switch (mMode) {
            case FISHEYE: mMessage.onFishEyeEnd(this); break;
            case TRANSLATE: mMessage.onTranslateEnd(this); break;
            case FLING: mMessage.onFlingEnd(this, mDirection); break;
            case MOVE: mMessage.onCellMoveEnd(this, mDown, up, vx, vy, mDirection, false); break;
            default: break;
        }
        // Reset so a later call, such as the one after a fling, reports nothing twice.
        mMode = NONE;
    }

    class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (mDown != null) {
                mDown.recycle();
            }
            mDown = MotionEvent.obtain(e);
            // A new touch clears any leftover mode, including ZOOM.
            mMode = NONE;
            mMessage.onCellMoveDown(CellWindow.this, e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mMode == ZOOM) {
                return true;
            }
            // Direction is from the down point to the current point, not of the last step.
            IWindowListener.Direction d = direction(e2.getRawX() - mDown.getRawX(), e2.getRawY() - mDown.getRawY());
            if (mMode == NONE) {
                // The first scroll picks the mode in this order: fisheye, pan, PTZ, cell move;
                // each begin call can refuse, passing on to the next.
                if (mEnableFishEye && mMessage.onFishEyeBegin(CellWindow.this, e2.getX(), e2.getY())) {
                    mMode = FISHEYE;
                } else if (mScaled && mMessage.onTranslateBegin(CellWindow.this)) {
                    mMode = TRANSLATE;
                } else if (mEnablePtz && mMessage.onFlingBegin(CellWindow.this, d)) {
                    mMode = FLING;
                } else {
                    mMode = MOVE;
                }
            }
            mDirection = d;
            switch (mMode) {
                case FISHEYE: mMessage.onFishEyeDoing(CellWindow.this, e2.getX(), e2.getY()); break;
                // The detector's distance is previous minus current, so it is negated to give the
                // step the finger moved.
                case TRANSLATE: mMessage.onTranslate(CellWindow.this, -distanceX, -distanceY); break;
                case FLING: mMessage.onFlinging(CellWindow.this, d); break;
                default: mMessage.onCellMoving(CellWindow.this, mDown, e2, distanceX, distanceY, d); break;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Reports the end with the fling speed while the mode is still set.
            endGesture(e2, velocityX, velocityY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mMessage.onLongCLick(CellWindow.this, e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The message's answer is returned to the gesture detector.
            return mMessage.onDBCLick(CellWindow.this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Comes only after the double-tap timeout, so a double tap does not also select the
            // cell.
            mMessage.onWindowSelected(mWinIndex);
            return true;
        }
    }

    class Zoom extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch first ends any drag in progress, reported with the saved down event and zero
            // speed.
            endGesture(mDown, 0, 0);
            mMode = ZOOM;
            mZoom = 1f;
            mMessage.onZoomBegin(CellWindow.this);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mZoom *= detector.getScaleFactor();
            mMessage.onDoingZoom(CellWindow.this, detector.getScaleFactor());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // 2 if the pinch shrank the picture overall, else 1; e.g. a product of 0.75 sends 2.
            mMessage.onZoomEnd(CellWindow.this, mZoom < 1f ? 2 : 1);
        }
    }

    /**
     * Every 500 ms flips the phase of each flashing button and redraws; when none flashes it
     * redraws once more and stops posting itself.
     */
    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            boolean any = false;
            for (int i = 0; i < 3; i++) {
                if (mShining[i]) {
                    mLit[i] = !mLit[i];
                    any = true;
                }
            }
            mToolbar.refreshToolbar();
            if (any) {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    /** The cell's toolbar: its text and three image buttons, each of which can flash. */
    public class ToolBar extends LinearLayout {
        final TextView mText;
        final ImageView[] mButtons = new ImageView[3];

        ToolBar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            mText = new TextView(context);
            // Weight 1 gives the text all width the buttons leave.
            addView(mText, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            for (int i = 0; i < 3; i++) {
                mButtons[i] = new ImageView(context);
                addView(mButtons[i], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }

        public void refreshToolbar() {
            mText.setText(mToolbarText);
            for (int i = 0; i < 3; i++) {
                // Called with fNormal false when the button is in its lit phase, so it shows the
                // focus image.
                mButtons[i].setImageResource(mResource.getToolbarImageID(i, mBtnAttr[i], !mLit[i]));
            }
        }

        /** Flashes a button between its normal and focus image; false if it has no such button or flashes already. */
        public boolean startShining(int buttonIndex, IWindowComponent.FlashMode mode) {
            // Only indexes 0 to 2 can flash, and a button already flashing is refused.
            if (buttonIndex < 0 || buttonIndex >= 3 || mShining[buttonIndex]) {
                return false;
            }
            mShining[buttonIndex] = true;
            // Restarts the loop so only one runs; the immediate run also flips the other flashing
            // buttons.
            mHandler.removeCallbacks(mBlink);
            mBlink.run();
            return true;
        }

        public void stopShining(int buttonIndex, IWindowComponent.FlashMode mode) {
            // Resetting mLit returns the button to its normal image; the loop stops itself once no
            // button flashes.
            mShining[buttonIndex] = false;
            mLit[buttonIndex] = false;
            refreshToolbar();
        }
    }
}
