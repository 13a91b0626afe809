/*
 * Wraps a native player component in an instance that owns one native handle. The static block
 * loads the native libraries when the class is first initialized. Each new instance then gets its
 * handle from createObject through the mHandle field initializer. Most public methods first check
 * mHandle for zero and return a fixed fallback such as -1, 0, false or null. Otherwise they
 * forward their arguments to the private static native method of the same name, with the handle
 * appended last. After destroyObject releases the handle, every later call takes the fallback
 * path.
 */
package com.mm.Api;

import android.util.Log;

public class PlayerComponentApi {


    /**
     * Set per instance at construction, after the static block has loaded the libraries. 0 means
     * there is no native object, either because createObject returned 0 or because destroyObject
     * has run, and each wrapper checks it before touching native code.
     */
    long mHandle = createObject();
    /**
     * Status codes 0 to 4. The -1 fallback that getPlayerStatus returns without a handle lies
     * outside this range and equals STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED.
     */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPED = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_REQUESING = 3;
    public static final int STATUS_FAILED = 4;

    static {
        // Runs once, when the class initializes and before any instance calls createObject. The
        // libraries load in this order, with PlayerComponent last. If any System.loadLibrary call
        // fails, it throws UnsatisfiedLinkError, the class fails to initialize and no instance can
        // be created.
        System.loadLibrary("aacdec");
        System.loadLibrary("h264dec_ansic");
        System.loadLibrary("h264dec_neon");
        System.loadLibrary("mjpegdec");
        System.loadLibrary("mpeg4dec");
        System.loadLibrary("postproc");
        System.loadLibrary("StreamConvertor");
        System.loadLibrary("StreamPackage");
        System.loadLibrary("StreamParser");
        System.loadLibrary("play");

        System.loadLibrary("PlayerComponent");
    }

    /**
     * Called only from the mHandle field initializer, so callers never supply a handle of their
     * own.
     */
    private static native long createObject();

    /**
     * Reached only through the public destroyObject, which zeroes mHandle right after this call.
     */
    private static native void destroyObject(long nHandel);

    private static native int init(long nHandel);

    private static native void uninit(long nHandel);

    private static native void createPlayer(int iIndex, String szIP, long nHandel);

    private static native void setWindowListener(Object obj, long nHandel);

    private static native void setNetworkParameter(int iSplitWndCount, long nHandel);

    private static native void addCamera(int iIndex, String szIP, long nHandel);

    private static native String getCamera(int iIndex, long nHandel);

    private static native void removeCamera(int iIndex, long nHandel);

    private static native String getAllCamera(long nHandel);

    private static native String getAllCameraIndex(long nHandel);

    private static native boolean isCameraMapEmpty(long nHandel);

    private static native void clearCameras(long nHandel);

    private static native boolean addBrotherCamera(int iIndex, int iBrotherIndex, String szIP, long nHandel);

    private static native void removeBrotherCamera(int iIndex, long nHandel);

    private static native String getBrotherCamera(int iIndex, long nHandel);

    /**
     * Play, stop, pause, resume and seek each come as an int-returning form and a void Async form.
     * The Async form gives the caller no result to check.
     */
    private static native int play(int iIndex, long nHandel);

    private static native void playAsync(int iIndex, long nHandel);

    private static native int stop(int iIndex, long nHandel);

    private static native void stopAsync(int iIndex, long nHandel);

    private static native int pause(int iIndex, long nHandel);

    private static native void pauseAsync(int iIndex, long nHandel);

    private static native int resume(int iIndex, long nHandel);

    private static native void resumeAsync(int iIndex, long nHandel);

    private static native int seek(int iIndex, long position, long nHandel);

    private static native void seekAsync(int iIndex, long position, long nHandel);

    private static native void closeAllAudio(long nHandel);

    private static native void setPlaySpeed(int iIndex, float lPlaySpeed, long nHandel);

    private static native float getPlaySpeed(int iIndex, long nHandel);

    private static native void setStreamType(int iIndex, int iStreamType, long nHandel);

    private static native int getStreamType(int iIndex, long nHandel);

    private static native int getPlayerStatus(int iIndex, long nHandel);

    private static native int snapShot(int iIndex, String szPath, long nHandel);

    private static native int startRecord(int iIndex, String szFileName, int iRecordType, long nHandel);

    private static native int stopRecord(int iIndex, long nHandel);

    private static native int playNextFrame(int iIndex, long nHandel);

    private static native int playContinuousFrame(int iIndex, long nHandel);

    private static native int playAudio(int iIndex, long nHandel);

    private static native int stopAudio(int iIndex, long nHandel);

    private static native long getCurTime(int iIndex, long nHandel);

    private static native void setIdentity(int iIndex, long nHandel);

    private static native boolean isRecording(int iIndex, long nHandel);

    private static native boolean isStreamPlayed(int iIndex, long nHandel);

    private static native boolean isCameraExist(int iIndex, long nHandel);

    private static native void translate(int iIndex, float dx, float dy, long nHandel);

    private static native float getTranslateX(int iIndex, long nHandel);

    private static native float getTranslateY(int iIndex, long nHandel);

    private static native void scale(int iIndex, int iFactor, long nHandel);

    private static native float getScale(int iIndex, long nHandel);

    private static native boolean switchPlayer(int iIndex, boolean bZoomIn, long nHandel);

    private static native void onEZoomBegin(int iIndex, long nHandel);

    private static native void onEZooming(int iIndex, float iFactor, long nHandel);

    private static native void onEZoomEnd(int iIndex, long nHandel);

    private static native boolean onTranslateBegin(int iIndex, long nHandel);

    private static native void onTranslating(int iIndex, float iX, float iY, long nHandel);

    private static native boolean onTranslateEnd(int iIndex, long nHandel);

    private static native void onSurfaceViewCreate(int iIndex, Object surface, long nHandel);

    private static native void onSurfaceViewChange(int iIndex, Object surface, int width, int height, long nHandel);

    private static native void addStrategy(int iType, int iSubType, int iValue, long nHandel);

    private static native void cleanStrategy(long nHandel);

    public static final int RECORDER_TYPE_DAV = 0;
    public static final int RECORDER_TYPE_MP4 = 1;

    public static final int RESULT_SOURCE_PLAY = 0;
    public static final int RESULT_SOURCE_STOP = 1;
    public static final int RESULT_SOURCE_PAUSE = 2;
    public static final int RESULT_SOURCE_RESUME = 3;
    public static final int RESULT_SOURCE_SEEK = 4;
    public static final int RESULT_SOURCE_DOWNLOAD = 5;

    public static final int STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED = -1;


    /**
     * Releases the native object at most once. Zeroing mHandle makes a repeated call a no-op and
     * sends every other method down its fallback path, and no public method creates a new handle
     * afterwards.
     */
    public void destroyObject() {
        if (mHandle != 0) {
            destroyObject(mHandle);
            mHandle = 0;
        }

    }

    /**
     * Returns -1 without a handle and skips native code. Otherwise it passes the native result
     * back unchanged.
     */
    public int init() {
        if (mHandle == 0) {
            return -1;
        }
        return PlayerComponentApi.init(mHandle);
    }

    public void uninit() {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.uninit(mHandle);
    }

    public void createPlayer(int iIndex, String szIP) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.createPlayer(iIndex, szIP, mHandle);
    }

    /**
     * obj is typed as a plain Object, so nothing on the Java side checks what kind of listener is
     * passed.
     */
    public void setWindowListener(Object obj) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.setWindowListener(obj, mHandle);
    }
    public void setPageHandle(long lHandle){
        if(mHandle==0){
            return;
        }
    }

    public void setNetworkParameter(int iSplitWndCount) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.setNetworkParameter(iSplitWndCount, mHandle);
    }

    public void addCamera(int iIndex, String szIP) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.addCamera(iIndex, szIP, mHandle);
    }

    /**
     * Returns null when there is no handle, so callers must test for null before using the string.
     */
    public String getCamera(int iIndex) {
        if (mHandle == 0) {
            return null;
        }
        return PlayerComponentApi.getCamera(iIndex, mHandle);
    }

    public void removeCamera(int iIndex) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.removeCamera(iIndex, mHandle);
    }

    /**
     * The camera set comes back as a single String rather than a collection, and no parsing is
     * done here.
     */
    public String getAllCamera() {
        if (mHandle == 0) {
            return null;
        }
        return PlayerComponentApi.getAllCamera(mHandle);
    }

    public String getAllCameraIndex() {
        if (mHandle == 0) {
            return null;
        }
        return PlayerComponentApi.getAllCameraIndex(mHandle);
    }

    /**
     * Without a handle this returns false, which reads as not empty. A false result therefore does
     * not by itself show that any camera was added.
     */
    public boolean isCameraMapEmpty() {
        if (mHandle == 0) {
            return false;
        }
        return PlayerComponentApi.isCameraMapEmpty(mHandle);
    }

    /**
     * Returns false without a handle, so a false result alone does not show that the native call
     * ran.
     */
    public boolean addBrotherCamera(int iIndex, int iBrotherIndex, String szIP) {
        if (mHandle == 0) {
            return false;
        }
        return PlayerComponentApi.addBrotherCamera(iIndex, iBrotherIndex, szIP, mHandle);
    }

    public String getBrotherCamera(int iIndex) {
        if (mHandle == 0) {
            return null;
        }
        return PlayerComponentApi.getBrotherCamera(iIndex, mHandle);
    }

    public void removeBrotherCamera(int iIndex) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.removeBrotherCamera(iIndex, mHandle);
    }

    public void clearCameras() {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.clearCameras(mHandle);
    }

    /**
     * The public bChildCamera argument is passed unchanged into the native parameter named
     * bZoomIn.
     */
    public boolean switchPlayer(int iIndex, boolean bChildCamera) {
        if (mHandle == 0) {
            return false;
        }
        return PlayerComponentApi.switchPlayer(iIndex, bChildCamera, mHandle);
    }

    /**
     * -1 without a handle. Otherwise this is the native play result as returned.
     */
    public int play(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
         return PlayerComponentApi.play(iIndex, mHandle);
    }

    /**
     * Same forwarding as play, but void, so a failure on the native side is not visible to the
     * caller here.
     */
    public void playAsync(int iIndex) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.playAsync(iIndex, mHandle);
    }

    public int stop(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
        return PlayerComponentApi.stop(iIndex, mHandle);
    }

    public void stopAsync(int iIndex) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.stopAsync(iIndex, mHandle);
    }

    public int pause(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
         return PlayerComponentApi.pause(iIndex, mHandle);
    }

    public void pauseAsync(int iIndex) {
        if (mHandle == 0) {
            return;
        }
         PlayerComponentApi.pauseAsync(iIndex, mHandle);
    }

    public int resume(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
          return PlayerComponentApi.resume(iIndex, mHandle);
    }

    public void resumeAsync(int iIndex) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.resumeAsync(iIndex, mHandle);
    }

    /**
     * position is a long and is forwarded unchanged. As with the other int-returning forms, -1 is
     * returned when there is no handle.
     */
    public int seek(int iIndex, long position) {
        if (mHandle == 0) {
            return -1;
        }
          return PlayerComponentApi.seek(iIndex, position, mHandle);
    }

    public void seekAsync(int iIndex, long position) {
        if (mHandle == 0) {
            return;
        }
         PlayerComponentApi.seekAsync(iIndex, position, mHandle);
    }
    public void playCurPageAsync() {
        if(mHandle==0){
            return;
        }

    }
    public void stopCurPageAsync() {
        if(mHandle==0){
            return;
        }

    }
    public void pauseCurPageAsync() {
        if(mHandle==0){
            return;
        }

    }
    public void resumeCurPageAsync() {
        if(mHandle==0){
            return;
        }

    }
    /**
     * Takes no index, so it applies to the whole native object rather than to one window index.
     */
    public void closeAllAudio() {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.closeAllAudio(mHandle);
    }

    /**
     * playAudio and stopAudio act on one index and return -1 without a handle. closeAllAudio
     * covers every index at once.
     */
    public int playAudio(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
         return PlayerComponentApi.playAudio(iIndex, mHandle);
    }

    public int stopAudio(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
        return PlayerComponentApi.stopAudio(iIndex, mHandle);
    }

    public void setPlaySpeed(int iIndex, float lPlaySpeed) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.setPlaySpeed(iIndex, lPlaySpeed, mHandle);
    }

    /**
     * Returns 0 without a handle. Otherwise it returns the float the native side reports.
     */
    public float getPlaySpeed(int iIndex) {
        if (mHandle == 0) {
            return 0;
        }
        return PlayerComponentApi.getPlaySpeed(iIndex, mHandle);
    }

    public void setStreamType(int iIndex, int iStreamType) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.setStreamType(iIndex, iStreamType, mHandle);
    }

    /**
     * -1 without a handle. Otherwise it returns the native stream type, which setStreamType writes
     * through the same index.
     */
    public int getStreamType(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
        return PlayerComponentApi.getStreamType(iIndex, mHandle);
    }

    public int getPlayerStatus(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }
        return PlayerComponentApi.getPlayerStatus(iIndex, mHandle);
    }

    /**
     * szPath goes to native code as given. This method neither checks nor creates the path.
     */
    public int snapShot(int iIndex, String szPath) {
        if (mHandle == 0) {
            return -1;
        }
          return PlayerComponentApi.snapShot(iIndex, szPath, mHandle);
    }

    /**
     * iRecordType is forwarded as given. RECORDER_TYPE_DAV and RECORDER_TYPE_MP4 are the two named
     * record-type values in this class.
     */
    public int startRecord(int iIndex, String szFileName, int iRecordType) {
        if (mHandle == 0) {
            return -1;
        }
        return PlayerComponentApi.startRecord(iIndex, szFileName, iRecordType, mHandle);
    }

    public int stopRecord(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }

         return PlayerComponentApi.stopRecord(iIndex, mHandle);
    }
    public int startDownload(String szFileName, int iRecordType, String szUrl, int iBeginTime) {
        if (mHandle == 0) {
            return -1;
        }

        return 0;
    }
    public int stopDownload(String szUrl, int iRecordType) {
        if (mHandle == 0) {
            return -1;
        }

        return 0;
    }

    /**
     * playNextFrame and playContinuousFrame share one pattern: -1 without a handle, otherwise the
     * native int.
     */
    public int playNextFrame(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }

        return PlayerComponentApi.playNextFrame(iIndex, mHandle);
    }

    public int playContinuousFrame(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }

        return PlayerComponentApi.playContinuousFrame(iIndex, mHandle);
    }

    /**
     * dx and dy are forwarded as given. getTranslateX and getTranslateY return the native values,
     * or 0 without a handle.
     */
    public void translate(int iIndex, float dx, float dy) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.translate(iIndex, dx, dy, mHandle);
    }

    public float getTranslateX(int iIndex) {
        if (mHandle == 0) {
            return 0;
        }

        return PlayerComponentApi.getTranslateX(iIndex, mHandle);
    }

    public float getTranslateY(int iIndex) {
        if (mHandle == 0) {
            return 0;
        }

         return PlayerComponentApi.getTranslateY(iIndex, mHandle);
    }

    /**
     * The factor goes in as an int, while getScale returns a float.
     */
    public void scale(int iIndex, int iFactor) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.scale(iIndex, iFactor, mHandle);
    }

    public float getScale(int iIndex) {
        if (mHandle == 0) {
            return 0;
        }

        return PlayerComponentApi.getScale(iIndex, mHandle);
    }

    /**
     * disableFishEye also calls the native setIdentity directly for the same index, right after
     * disabling.
     */
    public void setIdentity(int iIndex) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.setIdentity(iIndex, mHandle);
    }

    /**
     * The fallback is -1 here even though the return type is long.
     */
    public long getCurTime(int iIndex) {
        if (mHandle == 0) {
            return -1;
        }

        return PlayerComponentApi.getCurTime(iIndex, mHandle);
    }

    /**
     * isStreamPlayed, isRecording and isCameraExist all return false without a handle. A false
     * result therefore does not tell an absent handle apart from a native false.
     */
    public boolean isStreamPlayed(int iIndex) {
        if (mHandle == 0) {
            return false;
        }

        return PlayerComponentApi.isStreamPlayed(iIndex, mHandle);
    }
    public boolean isRecording(int iIndex) {
        if (mHandle == 0) {
            return false;
        }

        return PlayerComponentApi.isRecording(iIndex, mHandle);
    }

    public boolean isCameraExist(int iIndex) {
        if (mHandle == 0) {
            return false;
        }

        return PlayerComponentApi.isCameraExist(iIndex, mHandle);
    }

    /**
     * The three ints are passed in order as given. The STRATEG_ constants below are grouped under
     * three headings of the same kind.
     */
    public void addStrategy(int iType, int iSubType, int iValue) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.addStrategy(iType, iSubType, iValue, mHandle);
    }

    /**
     * Takes no index, so it acts on the native object as a whole.
     */
    public void cleanStrategy() {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.cleanStrategy(mHandle);
    }

    /**
    strategy type
     */
    public static final int STRATEG_C_PAGE_CHAGE_LEAF_PAGE = 1000;
    public static final int STRATEG_C_PAGE_CHAGE_ENTER_PAGE = 1001;
    public static final int STRATEG_C_MAXIMINE_WINDOW = 1002;
    public static final int STRATEG_C_RESUME_WINDOW = 1003;
    public static final int STRATEG_C_SPLITE_LEAF_PLAYER = 1004;
    public static final int STRATEG_C_SPLITE_ENTER_PLAYER = 1005;
    /**
     strategy detal type
     */
    public static final int STRATEG_SUB_C_DEFAULT = 0;
    public static final int STRATEG_SUB_C_PLAYER_IS_RECORDING = 1;
    /**
     strategy vaule type
     */
    public static final int STRATEG_V_ACTION_PLAY = 100;
    public static final int STRATEG_V_ACTION_STOP = 101;
    public static final int STRATEG_V_ACTION_PAUSE = 102;
    public static final int STRATEG_V_ACTION_RESUME = 103;
    public static final int STRATEG_V_ACTION_DISPLAY_NOT = 104;
    public static final int STRATEG_V_ACTION_DISPLAY_YES = 105;
    public static final int STRATEG_V_ACTION_PAUSE_AND_STOP_RECORDING = 106;
    /**
     * These equal STRATEG_SUB_C_DEFAULT and STRATEG_SUB_C_PLAYER_IS_RECORDING numerically, so the
     * int alone does not tell the groups apart.
     */
    public static final int STRATEG_V_BOOL_FALSE = 0;
    public static final int STRATEG_V_BOOL_TRUE   = 1;
    //max
    public void onMaxWindow(int iFrom,int iSourceCurIndex,int iMax){
        if(mHandle==0){
            return;
        }

    }
    //resume
    public void onResumeWindow(int iFrom,int iSourceCurIndex,int iMax){
        if(mHandle==0){
            return;
        }

    }
    //page change
    public void onChangePage(int iSourceIndex,int iSourceCurIndex,int iSplit){
        if(mHandle==0){
            return;
        }

    }
    //window split
    public void onChangeSplit(int iFrom,int iSourceIndex,int iTargetIndex,int iSplit){
        if(mHandle==0){
            return;
        }

    }


    /**
     * onEZoomBegin, onEZooming and onEZoomEnd forward a begin, progress and end step for one
     * index. Nothing on the Java side enforces that order.
     */
    public void onEZoomBegin(int iIndex) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.onEZoomBegin(iIndex, mHandle);
    }

    /**
     * iFactor is a float here, unlike the int factor taken by scale.
     */
    public void onEZooming(int iIndex, float iFactor) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.onEZooming(iIndex, iFactor, mHandle);
    }

    public void onEZoomEnd(int iIndex) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.onEZoomEnd(iIndex, mHandle);
    }

    /**
     * onTranslateBegin and onTranslateEnd return the native boolean, or false without a handle.
     * onTranslating, between them, returns nothing.
     */
    public boolean onTranslateBegin(int iIndex) {
        if (mHandle == 0) {
            return false;
        }

        return PlayerComponentApi.onTranslateBegin(iIndex, mHandle);
    }

    public void onTranslating(int iIndex, float iX, float iY) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.onTranslating(iIndex, iX, iY, mHandle);
    }

    public boolean onTranslateEnd(int iIndex) {
        if (mHandle == 0) {
            return false;
        }

        return PlayerComponentApi.onTranslateEnd(iIndex, mHandle);
    }

    /**
     * The first parameter receives the same iIndex that every other per-window call passes.
     */
    private static native boolean enableFishEye(int iProgressbarIndex, long nHandel);

    private static native boolean disableFishEye(int iIndex, long nHandel);

    private static native boolean onFishEyeBegin(int iIndex, float x, float y, long nHandel);

    private static native void onFishEyeDoing(int iIndex, float x, float y, long nHandel);

    private static native boolean onFishEyeEnd(int iIndex, long nHandel);

    /**
     * Logs under the tag fisheye before the native call, so the log line appears even when
     * enabling returns false.
     */
    public boolean enableFishEye(int iIndex) {
        if (mHandle == 0) {
            return false;
        }
        Log.d("fisheye", "enableFishEye");
        return PlayerComponentApi.enableFishEye(iIndex, mHandle);
    }

    /**
     * Disables fisheye, then calls setIdentity for the same index. The boolean from the disable
     * call is discarded, so setIdentity runs whatever that call returned.
     */
    public void disableFishEye(int iIndex) {
        if (mHandle == 0) {
            return;
        }
        Log.d("fisheye", "disableFishEye");
        PlayerComponentApi.disableFishEye(iIndex, mHandle);
        PlayerComponentApi.setIdentity(iIndex, mHandle);
    }

    public boolean onFishEyeBegin(int iIndex, float lX, float lY) {
        if (mHandle == 0) {
            return false;
        }
        // The coordinates are joined as x:y in the debug log and then forwarded unchanged.
        Log.d("fisheye", "onFishEyeBegin: " + lX + ":" + lY);
        return PlayerComponentApi.onFishEyeBegin(iIndex, lX, lY, mHandle);
    }

    public void onFishEyeDoing(int iIndex, float lX, float lY) {
        if (mHandle == 0) {
            return;
        }

        // Writes one debug line on every call, before forwarding the point.
        Log.d("fisheye", "onFishEyeDoing: " + lX + ":" + lY);
        PlayerComponentApi.onFishEyeDoing(iIndex, lX, lY, mHandle);
    }

    public boolean onFishEyeEnd(int iIndex) {
        if (mHandle == 0) {
            return false;
        }
        Log.d("fisheye", "onFishEyeEnd");
        return PlayerComponentApi.onFishEyeEnd(iIndex, mHandle);
    }
    /**
     * surface is typed as a plain Object and forwarded with the index, with no type check on the
     * Java side.
     */
    public void onSurfaceViewCreate(int iIndex,Object surface) {
        if (mHandle == 0) {
            return;
        }
        PlayerComponentApi.onSurfaceViewCreate(iIndex,surface,mHandle);
    }
    /**
     * width and height are forwarded as given, together with the same surface object.
     */
    public void onSurfaceViewChange(int iIndex,Object surface,int width, int height) {
        if (mHandle == 0) {
            return;
        }

        PlayerComponentApi.onSurfaceViewChange(iIndex,surface,width,height,mHandle);
    }
}
