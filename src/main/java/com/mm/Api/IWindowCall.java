package com.mm.Api;

/**
 * What the native player calls back on the window listener it is given (by these names and
 * signatures): surfaces, play state and stream events of each window index.
 */
public interface IWindowCall {

    SurfaceInfo getWinIndexView(int windowIndex);

    void notifyPlay(int id);

    void notifyStop(int id);

    void onPlayerResult(int windowIndex, int errorCode, int state);

    void onLoginResult(int windowIndex, int errorCode);

    void onResolutionChanged(int windowIndex, int width, int height);

    void onFrameLost(int windowIndex);

    void onStreamPlayed(int windowIndex);

    void onRecordStop(int windowIndex, int reason);

    void onStreamStartRequest(int windowIndex);

    void onReceiveData(int windowIndex, int bytes);

    void onPlayFinished(int windowIndex);

    void onFileTime(int windowIndex, long startTime, long endTime);

    void onPlayerTime(int windowIndex, long netTime);

    void onNetworkDisconnected(int windowIndex);

    void onStreamSpeed(int windowIndex, int streamSpeed);

    void onBadFile(int windowIndex);

    /** Shows the PTZ picture of type 0-9 in the cell at position. */
    boolean doShowPTZPic(int position, int type);
}
