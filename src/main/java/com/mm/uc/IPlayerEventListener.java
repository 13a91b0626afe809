/*
 * Lists the player events a play window hands on to the app, each tagged with the window index it
 * concerns.
 */
package com.mm.uc;

import com.mm.Api.Time;

/**
 * Player events of a play window, for the app.
 */
public interface IPlayerEventListener {

    void onPlayerResult(int winIndex, int errorCode, int state);

    void onLoginResult(int winIndex, int errorCode);

    void onResolutionChanged(int winIndex, int width, int height);

    void onFrameLost(int winIndex);

    void onStreamPlayed(int winIndex);

    void onRecordStop(int winIndex, int reason);

    void onStreamStartRequest(int winIndex);

    void onReceiveData(int winIndex, int bytes);

    void onPlayFinished(int winIndex);

    /**
     * Times arrive wrapped in Time, which holds seconds.
     */
    void onFileTime(int winIndex, Time start, Time end);

    void onPlayerTime(int winIndex, Time time);

    void onNetworkDisconnected(int winIndex);

    void onStreamSpeed(int winIndex, int speed);

    void onBadFile(int winIndex);
}
