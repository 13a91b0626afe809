/*
 * Plays live video from one device channel through the LeChange Open SDK play window placed in the
 * video frame. onCreate keeps the screen on, binds views, reads the device id and channel from the
 * intent, and sets up the window with a listener that hides the loading icon once playback begins.
 * Every onResume asks LeChengTask_lg for an access token, and its handler starts the real-time
 * stream. onPause drops that handler and stops the stream. The size buttons request landscape or
 * portrait, and onConfigurationChanged then switches fullscreen and the surrounding controls.
 */
package com.torronix.aomacommunity.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.lcutils.LeChengTask_lg;

public class MonitorDetailActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;

    private TextView textMiddle;

    private Button btnBack;

    private NetBarView netBarView;

    private FrameLayout video;

    private ImageView iconLoading;

    private Button btnChangeBig;

    private Button btnChangeSmall;

    private LinearLayout panel;

    private Handler handler;
    /**
     * What-code for the message sent when playback begins; handleMessage hides the loading icon
     * only for this value.
     */
    final int MSGWHAT = 1;

    private LCOpenSDK_PlayWindow playWin;

    private String deviceId;

    private int channelId;

    private String accessToken;

    /**
     * Holds the handler of the latest token request. The handler compares itself with this field,
     * so clearing or replacing it makes replies to older requests be ignored.
     */
    private Handler tokenHandler;

    /**
     * HIGH_DEFINITION is passed to initPlayWindow, and LOW_DEFINITION to playRtspReal.
     */
    private final static int HIGH_DEFINITION = 0;

    private final static int LOW_DEFINITION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while the stream is on screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        topBarView = findViewById(R.id.monitor_detail_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = findViewById(R.id.monitor_detail_net_bar);
        video = findViewById(R.id.monitor_detail_video);
        iconLoading = findViewById(R.id.monitor_detail_icon_loading);
        btnChangeBig = findViewById(R.id.monitor_detail_btn_change_big);
        btnChangeSmall = findViewById(R.id.monitor_detail_btn_change_small);
        panel = findViewById(R.id.monitor_detail_panel);

        textMiddle.setText(R.string.monitor_detail_top_bar_title);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);

        btnChangeBig.setOnClickListener(this);
        btnChangeSmall.setOnClickListener(this);

        // Created in onCreate on the main thread, so handleMessage runs there and may change
        // iconLoading.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MSGWHAT){
                    iconLoading.clearAnimation();
                    iconLoading.invalidate();
                    iconLoading.setVisibility(View.INVISIBLE);

                }

            }
        };

        deviceId = getIntent().getStringExtra(Constants.EXTRA_DEVICE_ID);
        // If the extra is missing, the channel defaults to 0.
        channelId = getIntent().getIntExtra(Constants.EXTRA_CHANNEL_ID, 0);

        Log.e("sample_user_1224","deviceId---"+deviceId+",channelId---"+channelId);

        playWin = new LCOpenSDK_PlayWindow();

        playWin.initPlayWindow(MonitorDetailActivity.this, video, HIGH_DEFINITION);

        playWin.setWindowListener(new LCOpenSDK_EventListener() {

            @Override
            public void onPlayBegan(int stat) {
                super.onPlayBegan(stat);
                // The listener posts a message instead of changing the icon itself, so the view
                // change runs on the handler's thread; a delay of 0 only queues it.
                handler.sendMessageDelayed(handler.obtainMessage(MSGWHAT),0);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new token is requested on every resume, so playback restarts after the activity
        // returns to the foreground.
        doGetAccessToken();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared before stopping the stream, so a token arriving after pause fails the identity
        // check and does not restart playback.
        tokenHandler = null;
        playWin.stopRtspReal();
    }

    @Override
    protected void onDestroy() {

        // The stream is stopped again here, before super.onDestroy, to cover teardown.
        playWin.stopRtspReal();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait leaves fullscreen, shows the top bar and panel, and offers only the enlarge
            // button.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            topBarView.setVisibility(View.VISIBLE);
            btnChangeBig.setVisibility(View.VISIBLE);
            btnChangeSmall.setVisibility(View.INVISIBLE);
            panel.setVisibility(View.VISIBLE);

        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape goes fullscreen, hides the top bar and panel, and offers only the shrink
            // button.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            topBarView.setVisibility(View.GONE);
            btnChangeBig.setVisibility(View.INVISIBLE);
            btnChangeSmall.setVisibility(View.VISIBLE);
            panel.setVisibility(View.GONE);
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_monitor_detail;
    }

    @Override
    public void onClick(View v) {

        if (v == btnBack) {
            this.finish();

        } else if (v == btnChangeBig) {
            // Only requests the orientation; the layout switch happens in onConfigurationChanged
            // when the change is delivered.
            MonitorDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v == btnChangeSmall) {
            MonitorDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void doGetAccessToken() {
        LeChengTask_lg leChengTask = LeChengTask_lg.getInstance();
        // tokenHandler is assigned inside the call, so the new handler is already current before
        // adminlogin can reply to it.
        leChengTask.adminlogin(tokenHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only code 0 with a String token in obj, for the request of the current resume,
                // starts playback. Any other result is ignored, and the loading icon stays visible.
                if (msg.what == 0 && this == tokenHandler) {
                    String accessToken = (String) msg.obj;
                    LogUtils.info(MonitorIpCameraActivity.class, "accessToken============>received");
                    playWin.playRtspReal(accessToken, deviceId, deviceId, channelId, LOW_DEFINITION);
                }
            }
        });
    }
}
