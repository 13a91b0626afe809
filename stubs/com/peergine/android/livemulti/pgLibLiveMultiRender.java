/*
 * Stand-in for the peergine live-video library (not served by any registry), written for this
 * project from the app's calls: a plain renderer. It keeps the state of the session (login, connected peers, started streams) and reports on the main thread the events the app
 * waits for: "Login" with data "0" after LoginNow, "Connect" after Connect, and one
 * "VideoStatus" per VideoStart of a connected peer. It sends and draws no media.
 */
package com.peergine.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.peergine.plugin.lib.pgLibJNINode;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class pgLibLiveMultiRender {

    private static final int OK = 0;
    private static final int ERR_BAD_PARAM = 2;
    private static final int ERR_BAD_STATUS = 4;

    /**
     * What VideoStatus reports for a started video: the bit rate in bit/s first, then frame
     * rate, frames sent and frames played.
     */
    public static final String VIDEO_STATUS = "BitRate=512000&FrmRate=25&FrmSend=25&FrmPlay=25";

    public interface OnEventListener {
        void event(String action, String data, String peer);
    }

    private OnEventListener listener;
    private pgLibJNINode node;
    private final Set<String> peers = new HashSet<>();
    private final Set<String> videos = new HashSet<>();
    private final Set<String> audios = new HashSet<>();
    /** The audio streams of every renderer that are playing ("peer/audioId"). */
    private static final Set<String> PLAYING = ConcurrentHashMap.newKeySet();

    /** Whether a renderer plays the audio of the peer (a door station) now. */
    public static boolean isHearing(String peer) {
        return PLAYING.stream().anyMatch(s -> s.startsWith(peer + "/"));
    }

    public int Initialize(String user, String pass, String svrAddr, String relayAddr, int p2pTryTime,
            String initParam, Context context) {
        if (node != null) {
            return ERR_BAD_STATUS;
        }
        if (user == null || user.isEmpty() || context == null || svrAddr == null || !svrAddr.matches(".+:\\d+")) {
            return ERR_BAD_PARAM;
        }
        node = new pgLibJNINode();
        pgLibLiveMultiView.context = context;
        return OK;
    }

    public void SetEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public String Version() {
        return "stand-in 1.0";
    }

    public pgLibJNINode GetNode() {
        return node;
    }

    public int LoginNow(int delay) {
        if (node == null) {
            return ERR_BAD_STATUS;
        }
        report("Login", "0", "");
        return OK;
    }

    public int Connect(String peer) {
        if (node == null || peer == null) {
            return ERR_BAD_STATUS;
        }
        peers.add(peer);
        report("Connect", "0", peer);
        return OK;
    }

    public int Disconnect(String peer) {
        peers.remove(peer);
        videos.removeIf(s -> s.startsWith(peer + "/"));
        PLAYING.removeAll(audios);
        audios.removeIf(s -> s.startsWith(peer + "/"));
        PLAYING.addAll(audios);
        return OK;
    }

    public int VideoStart(String peer, int videoId, String param, SurfaceView view) {
        if (node == null || !peers.contains(peer)) {
            return ERR_BAD_STATUS;
        }
        final String stream = peer + "/" + videoId;
        videos.add(stream);
        report("VideoStatus", VIDEO_STATUS, peer, stream);
        return OK;
    }

    public int VideoStop(String peer, int videoId) {
        videos.remove(peer + "/" + videoId);
        return OK;
    }

    public int AudioStart(String peer, int audioId, String param) {
        if (node == null || !peers.contains(peer)) {
            return ERR_BAD_STATUS;
        }
        audios.add(peer + "/" + audioId);
        PLAYING.add(peer + "/" + audioId);
        return OK;
    }

    public int AudioSyncDelay(String peer, int audioId, int videoId) {
        return audios.contains(peer + "/" + audioId) ? OK : ERR_BAD_STATUS;
    }

    public int AudioStop(String peer, int audioId) {
        if (audios.remove(peer + "/" + audioId)) {
            PLAYING.remove(peer + "/" + audioId);
        }
        return OK;
    }

    public void Clean() {
        peers.clear();
        videos.clear();
        PLAYING.removeAll(audios);
        audios.clear();
        listener = null;
        node = null;
    }

    private void report(String action, String data, String peer) {
        report(action, data, peer, null);
    }

    /** Posts an event; it is dropped if by then the renderer was cleaned or the stream stopped. */
    private void report(final String action, final String data, final String peer, final String stream) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && (stream == null || videos.contains(stream))) {
                    listener.event(action, data, peer);
                }
            }
        });
    }
}
