/*
 * Plays live audio and video from one lobby unit, chosen by an id in the intent, for a limited
 * number of seconds. onCreate wires the views, starts the live session if the native plugin loads,
 * starts a once-per-second countdown on the handler and registers a receiver for watch-end and
 * call-in broadcasts. The video view joins the layout only when event first sees a high enough
 * rate. stopLive tears the session down on whichever path ends the screen. isAppWatchEnd decides
 * whether leaving tells SocketTask that watching ended.
 */
package com.torronix.aomacommunity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peergine.android.livemulti.pgLibLive;
import com.peergine.android.livemulti.pgLibLiveMultiRender;
import com.peergine.android.livemulti.pgLibLiveMultiView;
import com.peergine.plugin.lib.pgLibJNINode;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.ProportionLayout;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class LobbyObserverDetailActivity extends BaseActivity implements View.OnClickListener, pgLibLive.OnEventListener, pgLibLiveMultiRender.OnEventListener {

    /**
     * What codes for handler messages: a countdown tick, then screen on and screen off.
     */
    private static final int MSG_WATCH_TIME = 258;
    private static final int MSG_SCREEN_ON = 261;
    private static final int MSG_SCREEN_OFF = 262;

    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private NetBarView netBarView;
    private ProportionLayout video;
    private FrameLayout frameTime;
    private TextView textTime;
    private ImageView iconLoading;
    private Button btnKey;
    private Button btnChangeBig;
    private Button btnChangeSmall;
    private LinearLayout panel;

    private String lobbyId;//大堂机Id
    private Handler handler;
    /**
     * Seconds left to watch. The handler counts it down to zero, then closes the screen.
     */
    private int time;

    /**
     * Assigned only when checkPlugin passes, and set back to null by stopLive.
     */
    private pgLibLiveMultiRender live;
    /**
     * Render view obtained after a successful Initialize. Whether it has a parent tells event
     * whether it is already in the layout.
     */
    private SurfaceView liveWnd;
    /**
     * Both start as the intent's values and are replaced by the laid-out size once video arrives.
     * onConfigurationChanged uses them to restore the portrait size.
     */
    private int videoWidth;//竖屏下视频宽
    private int videoHeight;//竖屏下视频高
    /**
     * Stays true until ACTION_LOBBY_WATCH_END arrives. While true, leaving by back or onDestroy
     * sends SocketTask.appWatchEnd.
     */
    private boolean isAppWatchEnd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole time this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        topBarView = (TopBarView) findViewById(R.id.lobby_observer_detail_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.lobby_observer_detail_net_bar);
        video = (ProportionLayout) findViewById(R.id.lobby_observer_detail_video);
        frameTime = (FrameLayout) findViewById(R.id.lobby_observer_detail_frame_time);
        textTime = (TextView) findViewById(R.id.lobby_observer_detail_text_time);
        iconLoading = (ImageView) findViewById(R.id.lobby_observer_detail_icon_loading);
        btnKey = (Button) findViewById(R.id.lobby_observer_detail_btn_key);
        btnChangeBig = (Button) findViewById(R.id.lobby_observer_detail_btn_change_big);
        btnChangeSmall = (Button) findViewById(R.id.lobby_observer_detail_btn_change_small);
        panel = (LinearLayout) findViewById(R.id.lobby_observer_detail_panel);
        textMiddle.setText(R.string.lobby_observer_detail_top_bar_title);

        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);
        btnKey.setOnClickListener(this);
        btnChangeBig.setOnClickListener(this);
        btnChangeSmall.setOnClickListener(this);

        lobbyId = getIntent().getStringExtra(Constants.EXTRA_LOBBY_ID);
        // Watch time defaults to 30 seconds when the intent has none. Width and height default to
        // 0.
        time = getIntent().getIntExtra(Constants.EXTRA_WATCH_TIME, 30);
        videoWidth = getIntent().getIntExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, 0);
        videoHeight = getIntent().getIntExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, 0);

        // The session is built only when the native plugin initializes. Otherwise live and liveWnd
        // stay null and only the countdown runs.
        if (checkPlugin()) {
            live = new pgLibLiveMultiRender();
            // Connects to port 7781 on the host from the system property aoma.host, with a fixed
            // fallback address. Only a return of 0 lets the connect and start steps below run.
            int ret = live.Initialize("ANDROID_DEMO", "PEERGINE_PASSWORD_PLACEHOLDER", System.getProperty("aoma.host", "203.0.113.10") + ":7781", "", 3, "(SingleMode){1}", this);
            if (ret == 0) {
                ForceSoftCodec(0);//默认硬编码
                live.SetEventListener(this);
                live.Connect(lobbyId);
                // The view named view0 receives the video but is not added to the layout yet. The
                // spinner stays until event reports a high enough rate.
                liveWnd = (pgLibLiveMultiView.Get("view0"));
                live.AudioStart(lobbyId, 0, "");
                live.VideoStart(lobbyId, 0, "(MaxStream){0}", liveWnd);
                iconLoading.setVisibility(View.VISIBLE);
                iconLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotating));
            }
        }

        // Each tick shows time, lowers it by one and posts the next tick a second later; at zero
        // it shows 0 and finishes. With time 3 the text reads 3, 2, 1, 0 and the screen closes
        // about three seconds after the first tick.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == MSG_WATCH_TIME) {
                    if (time <= 0) {
                        textTime.setText(String.valueOf(time));
                        finish();
                    } else {
                        textTime.setText(String.valueOf(time));
                        time--;
                        handler.sendEmptyMessageDelayed(MSG_WATCH_TIME, 1000);
                    }

                } else if (message.what == MSG_SCREEN_ON) {// 亮屏
                    LogUtils.info(RingActivity.class, "MSG_SCREEN_ON");
                    if (live != null) {
                    }

                } else if (message.what == MSG_SCREEN_OFF) {// 灭屏
                    LogUtils.info(RingActivity.class, "MSG_SCREEN_OFF");
                    if (live != null) {
                    }
                }
                // Returning false lets the Handler's own handleMessage run after this callback as
                // well.
                return false;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_LOBBY_WATCH_END);
        filter.addAction(Constants.ACTION_LOBBY_CALL_IN);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    handler.obtainMessage(MSG_SCREEN_ON).sendToTarget();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    handler.obtainMessage(MSG_SCREEN_OFF).sendToTarget();
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_WATCH_END)) {
                    // The watch ended elsewhere, so clearing the flag keeps onDestroy from sending
                    // appWatchEnd.
                    isAppWatchEnd = false;
                    stopLive();
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_CALL_IN)) {
                    // An incoming lobby call replaces this screen. The live session stops first,
                    // then RingActivity opens with the lobby id, room id, city, community, lobby
                    // name and video size copied from the broadcast.
                    stopLive();
                    finish();
                    Intent newIntent = new Intent(LobbyObserverDetailActivity.this, RingActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra(Constants.EXTRA_LOBBY_ID, intent.getStringExtra(Constants.EXTRA_LOBBY_ID));
                    newIntent.putExtra(Constants.EXTRA_ROOM_ID, intent.getStringExtra(Constants.EXTRA_ROOM_ID));
                    newIntent.putExtra(Constants.EXTRA_CITY_NAME, intent.getStringExtra(Constants.EXTRA_CITY_NAME));
                    newIntent.putExtra(Constants.EXTRA_COMMUNITY_NAME, intent.getStringExtra(Constants.EXTRA_COMMUNITY_NAME));
                    newIntent.putExtra(Constants.EXTRA_LOBBY_NAME, intent.getStringExtra(Constants.EXTRA_LOBBY_NAME));
                    newIntent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, intent.getIntExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, 0));
                    newIntent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, intent.getIntExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, 0));
                    startActivity(newIntent);
                }
            }
        }, filter);

        // Clearing any pending tick before sending the first one keeps a single countdown chain
        // running.
        handler.removeMessages(MSG_WATCH_TIME);
        handler.sendEmptyMessage(MSG_WATCH_TIME);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_lobby_observer_detail;
    }

    @Override
    protected void onDestroy() {
        LogUtils.info(RingActivity.class, "onDestroy~~~~~~~~");
        // Pending ticks are dropped so a queued one cannot call finish or set the text after
        // destruction.
        handler.removeMessages(MSG_WATCH_TIME);
        if (isAppWatchEnd) {
            SocketTask.appWatchEnd(lobbyId);
            LogUtils.info(RingActivity.class, " onDestroy onDestroy~~~~~~~~");
        }
        // stopLive does nothing if back or a broadcast already stopped the session.
        stopLive();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait shows the top bar, panel and enlarge button and sizes the video from the saved
        // videoWidth and videoHeight. Landscape hides them, goes full screen and stretches the
        // video to fill its parent.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            topBarView.setVisibility(View.VISIBLE);
            video.setSize(videoWidth, videoHeight);
            btnChangeBig.setVisibility(View.VISIBLE);
            btnChangeSmall.setVisibility(View.INVISIBLE);
            panel.setVisibility(View.VISIBLE);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            topBarView.setVisibility(View.GONE);
            video.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            btnChangeBig.setVisibility(View.INVISIBLE);
            btnChangeSmall.setVisibility(View.VISIBLE);
            panel.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            LogUtils.info(RingActivity.class, "isAppWatchEnd~~~~~~~~");
            if (isAppWatchEnd) {
                LogUtils.info(RingActivity.class, "isAppWatchEnd~~~~~~~~");
                SocketTask.appWatchEnd(lobbyId);
            }
            stopLive();
            handler.removeMessages(MSG_WATCH_TIME);
            finish();
        } else if (v == btnKey) {
            // The key button only asks SocketTask to open the door of this lobby. The video keeps
            // running.
            SocketTask.openDoor(lobbyId);
        } else if (v == btnChangeBig) {
            // The buttons only request an orientation. The layout is changed in
            // onConfigurationChanged, not here.
            LobbyObserverDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v == btnChangeSmall) {
            LobbyObserverDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void event(String action, String data, String peerId) {
        // The rate is the text between the first '=' and the first '&', trimmed and parsed as a
        // long. For data "a=4500&b=1" the rate is 4500. If either character is missing or the text
        // is not a number, substring or parseLong throws.
        if (action.equals("VideoStatus")) {// 视频状态变化
            if (data != null) {
                int s1 = data.indexOf("=");
                int s2 = data.indexOf("&");
                String rateStr = data.substring(s1 + 1, s2);
                long iRate = Long.parseLong(rateStr.trim());
                // The first rate above 3000 is taken to mean video is arriving. The spinner is
                // replaced by the view and the timer; later reports leave the added view alone.
                if (iRate > 3000 && liveWnd.getParent() == null) {
                    iconLoading.clearAnimation();
                    iconLoading.invalidate();
                    iconLoading.setVisibility(View.INVISIBLE);
                    frameTime.setVisibility(View.VISIBLE);
                    video.addView(liveWnd);
                    video.setWeight(videoWidth, videoHeight);
                    video.setVisibility(View.VISIBLE);
                    // The layout's size is saved after the view is added, so a later return to
                    // portrait reuses it.
                    videoWidth = video.getWidth();// 新宽
                    videoHeight = video.getHeight();// 新高

                }
            }
        }
    }

    /**
     * Returns true only if the native node initializes. It is cleaned at once, so the call serves
     * only as a check.
     */
    private boolean checkPlugin() {

        if (pgLibJNINode.Initialize(this) == true) {
            pgLibJNINode.Clean();
            return true;
        }
        return false;
    }

    /**
     * Guarded by liveWnd, so a second call does nothing. Audio and video stop before the
     * disconnect. Then the view is removed and released, and the session is cleaned and dropped.
     */
    private void stopLive() {
        if (liveWnd != null) {
            live.AudioStop(lobbyId, 0);
            live.VideoStop(lobbyId, 0);
            live.Disconnect(lobbyId);
            video.removeView(liveWnd);
            pgLibLiveMultiView.Release(liveWnd);// 释放视频视图
            liveWnd = null;
            live.Clean();
            live = null;
        }
    }


    /**
     * Sets the codec item through a temporary video object that is added, requested and deleted at
     * once. Returns true once the add succeeds, whatever error code the request gives. Returns
     * false when there is no node or the add fails. Called with 0 right after a successful
     * Initialize.
     */
    public boolean ForceSoftCodec(int codec) {

        boolean bSuccess = false;
        // Item{16}: 是否强制使用软编码, Value 为设置值
        pgLibJNINode libNode = live.GetNode();
        if (libNode != null) {
            if (libNode.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {
                int iErr = libNode.ObjectRequest("_vTemp",
                        2, "(Item){16}(Value){" + codec + "}", "");
                libNode.ObjectDelete("_vTemp");
                Log.d("pgLiveCapture", "ForceSoftCodec, iErr=" + iErr);
                bSuccess = true;

            }
        }
        return bSuccess;
    }
}
