/*
 * Shows an incoming call from a lobby. While ringing, it loops a ringtone, may vibrate, and cycles
 * loading frames from a background thread, until a still image, a thumbnail or peer-to-peer video
 * replaces the animation. onCreate logs into the pgLibLiveMultiRender session, and either the
 * Login event or the accept button connects and starts video into the view made in LiveLogin.
 * Answering goes through SocketTask.callOn and the CALL_ON_SUCCESS broadcast, and the top layer
 * hides only once video is live and the call is accepted. One Handler drives the frame loop, a
 * no-answer countdown and a talk-time countdown, and the exit paths shown all call finish, while
 * onDestroy restores the saved audio mode and volume and re-enables the keyguard.
 */
package com.torronix.aomacommunity.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.peergine.android.livemulti.pgLibLiveMultiRender;
import com.peergine.android.livemulti.pgLibLiveMultiView;
import com.peergine.plugin.lib.pgLibJNINode;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.ProportionLayout;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.TwoCommonDialog;
import com.torronix.aomacommunity.framework.utility.Base64Utils;
import com.torronix.aomacommunity.framework.utility.GlideUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.torronix.aomacommunity.framework.utility.VibrateUtils;

/**
 * 呼叫页面
 */

public class RingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Counted in one-second 282 ticks: acceptTime starts at 0 and the first tick comes 1 s after
     * answering, so the tick that finds 61 ends the call, about 62 s after answering.
     */
    private static final int ACCEPTTIMEOUT = 61;//通话时长
    /**
     * Counted in one-second 283 ticks from onCreate: the count climbs from 0 to 31, and the tick
     * that finds 31 ends the call about 32 s in, unless an answer or lobby event removes 283
     * first.
     */
    private static final int CONNECTTIMEOUT = 31;//无应答时间
    private Handler handler;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Read by the frame thread and written on the UI thread, so volatile lets the loop see a stop.
     */
    private volatile boolean isStop;
    /**
     * Index of the frame on screen; the 258 branch of the handler wraps it at the end of
     * IMAGE_LIST.
     */
    private int imageIndex;
    /**
     * Eight frames at one per 150 ms make a full cycle of 1.2 s.
     */
    private final int[] IMAGE_LIST = {
            R.drawable.ring_image_loading_1,
            R.drawable.ring_image_loading_2,
            R.drawable.ring_image_loading_3,
            R.drawable.ring_image_loading_4,
            R.drawable.ring_image_loading_5,
            R.drawable.ring_image_loading_6,
            R.drawable.ring_image_loading_7,
            R.drawable.ring_image_loading_8,
    };

    /**
     * Read from the intent once in onCreate; lobbyId names the peer in every mLive call and every
     * SocketTask request.
     */
    private String lobbyId;
    private String roomId;
    private String cityName;
    private String communityName;
    private String lobbyName;

    private TopBarView topBarView;
    private NetBarView netBarView;
    private TextView textMiddle;
    private Button btnBack;
    private ImageView imageAnimation;
    private ImageView iconLoading;
    private TextView textLoading;
    private MediaPlayer mediaPlayer;

    /**
     * image holds the still picture or thumbnail, and mVideoLayout the live video surface; the
     * first VideoStatus with video hides the former and shows the latter.
     */
    private ProportionLayout image;
    private ProportionLayout mVideoLayout;
    private LinearLayout ringLayerBottom;
    private View ringLayerTop;
    private TextView textCity;
    private TextView textRoom;
    private TextView btnEar;
    private CheckBox btnBluetooth;
    private CheckBox btnMaxVolume;
    private CheckBox btnRecordVideo;
    private CheckBox btnMinVolume;
    private CheckBox btnSpeakerMode;
    private CheckBox btnRecordAudio;
    private Button btnKey;
    private Button btnAccept;
    private Button btnIgnore;
    private Button btnDrop;
    private LinearLayout ringMenu;
    private Button btnUp;
    private Button btnDown;

    //音量控制
    private AudioManager audioManager;
    /**
     * Mode and music volume as found in onCreate, which currentMode and currentVolume put back.
     */
    private int audioMode;
    private int audioVolume;

    /**
     * Passed to mVideoLayout.setWeight when video first connects.
     */
    private int videoWidth = 320;  // 初始化视频窗口宽
    private int videoHeight = 240; // 初始化视频窗口高

    /**
     * Peer-to-peer live session; its events are delivered to m_OnEvent once SetEventListener runs
     * in onCreate.
     */
    private pgLibLiveMultiRender mLive = new pgLibLiveMultiRender();
    /**
     * Video surface created in LiveLogin; while it is non-null, stopLive still has a session to
     * tear down.
     */
    private SurfaceView liveWnd;
    /**
     * Set only when mLive.Initialize returns 0; CALL_ON_SUCCESS starts audio only when this is
     * true.
     */
    private boolean isLiveInitialized = false;
    /**
     * Set on the first VideoStatus with video; together with isAccepted it gates hideLayerTop and
     * decides which icon stopAnimation shows.
     */
    private boolean isLiveReady = false;
    private boolean isAccepted = false;//接听状态
    /**
     * Once true, later VideoStatus events are ignored, so the switch to video happens a single
     * time.
     */
    private boolean isConnect = false;//连接状态
    private int acceptTime = 0;//通话时长
    private int connecttimeout = 0;//等待接听计时

    /**
     * The Login event and btnAccept use these two flags as a handshake: whichever comes first
     * connects, and the flag it leaves makes the other skip its connect.
     */
    private boolean mPPLoginSuccess = false;  //PP是否登录成功
    private boolean mHandOpenPPLive = false;  //手动打开Live

    /**
     * Dispatches session events by name; only VideoStatus and Login do anything.
     */
    private pgLibLiveMultiRender.OnEventListener m_OnEvent = new pgLibLiveMultiRender.OnEventListener() {
        @Override
        public void event(String eventDefine, String eventData, String eventExtra) {
            if (eventDefine.equals("VideoStatus")) {
                // eventData is '&'-separated key=value pairs, and the value of the fourth pair is
                // read. A short array or a value that is not a number throws, which is only
                // logged.
                String[] szValue = eventData.split("&");
                try {
                    if (!isConnect) {//没有连接上
                        int videoVal = Integer.parseInt(szValue[3].split("=")[1]);
                        if (videoVal > 0) {//视频连接成功
                            isConnect = true;
                            isLiveReady = true;
                            stopAnimation();
                            image.setVisibility(View.INVISIBLE);
                            // Swaps the still image for the video layout, then tries hideLayerTop,
                            // which acts only if the call is already accepted.
                            mVideoLayout.setWeight(videoWidth, videoHeight);
                            mVideoLayout.setVisibility(View.VISIBLE);
                            hideLayerTop();
                        }
                    }
                } catch (Exception e) {
                    Log.e("qiquan", "OnEventListener--m_OnEvent---catch" + e.toString());
                }
            } else if (eventDefine.equals("Login")) {
                // 是否登录成功
                if (eventData.equals("0")) {
                    Log.d("qiquan", "pplive-back--------Login success-----");
                    try {
                        // handler is assigned in onCreate after LiveLogin, so a Login event before
                        // that skips the delayed connect.
                        if (handler != null) {
                            // Waits 1.5 s, then runs the connect on the UI thread.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skipped when btnAccept has already connected by
                                            // hand; the flag is cleared either way, so a later
                                            // Login connects again.
                                            if (!mHandOpenPPLive) {
                                                mPPLoginSuccess = true;
                                                LiveConnect();
                                                // With automatic answer on, audio starts right after
                                                // connecting, and btnAccept then skips its own
                                                // AudioStart.
                                                if (Settings.isZDJT()) {
                                                    Log.d("qiquan", "--------自动接听已开启-------Settings.isZDJT():" + Settings.isZDJT());
                                                    mLive.AudioStart(lobbyId, 0, "");
                                                    mLive.AudioSyncDelay(lobbyId, 0, 0);
                                                }
                                            }
                                            mHandOpenPPLive = false;
                                        }
                                    });
                                }
                            }, 1500);
                        }
                    } catch (Exception e) {
                        // A failure to schedule resets both handshake flags, so a later Login
                        // event or accept press connects.
                        mPPLoginSuccess = false;
                        mHandOpenPPLive = false;
                        e.printStackTrace();
                        Log.d("qiquan", "pplive-back--------Login-----catch:" + e.toString());
                    }
                }
            } else if (eventDefine.equals("Logout")) {
                //登出
            } else if (eventDefine.equals("Connect")) {
                //pplive连接
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.info(RingActivity.class, "进入RingActivity");

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // setShowWhenLocked is the method form of FLAG_SHOW_WHEN_LOCKED and is called only above
        // O_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);//锁屏可以显示,不可以解锁
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Low-profile mode dims the system bars for the call screen.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(params);

        //释放锁屏
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(KEYGUARD_SERVICE);//得到键盘锁管理器对象
        // Dismisses the keyguard so the call screen can be used without unlocking first; onDestroy
        // puts it back.
        keyguardLock = keyguardManager.newKeyguardLock("");//参数是LogCat里用的Tag
        keyguardLock.disableKeyguard();//解锁


        // Shows a dialog when microphone permission is missing; onCreate carries on either way.
        checkRecordPermission();//检查录音权限，监听视频用

        // Shared static flag that is true while this screen rings or talks; every exit path clears
        // it, at the latest in onDestroy.
        Constants.ringFlag = true;

        topBarView = findViewById(R.id.ring_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = findViewById(R.id.ring_net_bar);
        ringLayerBottom = findViewById(R.id.ring_layer_bottom);
        image = findViewById(R.id.ring_image);
        mVideoLayout = findViewById(R.id.ring_video);
        imageAnimation = findViewById(R.id.ring_image_animation);
        ringLayerTop = findViewById(R.id.ring_layer_top);
        textCity = findViewById(R.id.ring_text_city);
        textRoom = findViewById(R.id.ring_text_room);
        textLoading = findViewById(R.id.ring_text_loading);
        iconLoading = findViewById(R.id.ring_icon_loading);
        btnEar = findViewById(R.id.ring_btn_ear);
        ringMenu = findViewById(R.id.ring_menu);
        btnBluetooth = findViewById(R.id.ring_btn_bluetooth);
        btnMaxVolume = findViewById(R.id.ring_btn_max_volume);
        btnRecordVideo = findViewById(R.id.ring_btn_record_video);
        btnMinVolume = findViewById(R.id.ring_btn_min_volume);
        btnSpeakerMode = findViewById(R.id.ring_btn_speaker_mode);
        btnRecordAudio = findViewById(R.id.ring_btn_record_audio);
        btnKey = findViewById(R.id.ring_btn_key);
        btnAccept = findViewById(R.id.ring_btn_accept);
        btnIgnore = findViewById(R.id.ring_btn_ignore);
        btnDrop = findViewById(R.id.ring_btn_drop);
        btnUp = findViewById(R.id.ring_btn_up);
        btnDown = findViewById(R.id.ring_btn_down);

        lobbyId = getIntent().getStringExtra(Constants.EXTRA_LOBBY_ID);
        roomId = getIntent().getStringExtra(Constants.EXTRA_ROOM_ID);
        cityName = getIntent().getStringExtra(Constants.EXTRA_CITY_NAME);
        communityName = getIntent().getStringExtra(Constants.EXTRA_COMMUNITY_NAME);
        lobbyName = getIntent().getStringExtra(Constants.EXTRA_LOBBY_NAME);
        LogUtils.info(RingActivity.class, String.valueOf(getVideoSize(Constants.EXTRA_LOBBY_VIDEO_WIDTH)));
        LogUtils.info(RingActivity.class, "videoWidth===》" + videoWidth);
        LogUtils.info(RingActivity.class, "videoHeight===》" + videoHeight);

        textMiddle.setText(communityName);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);
        textCity.setText(cityName);
        textRoom.setText(lobbyName);
        btnBluetooth.setOnClickListener(this);
        btnMaxVolume.setOnClickListener(this);
        btnRecordVideo.setOnClickListener(this);
        btnMinVolume.setOnClickListener(this);
        btnSpeakerMode.setOnClickListener(this);
        btnRecordAudio.setOnClickListener(this);
        btnEar.setOnClickListener(this);
        btnKey.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
        btnDrop.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnDown.setOnClickListener(this);

        //音量调节
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Snapshot taken before any button changes mode or volume, so onDestroy can put both back.
        audioMode = audioManager.getMode();
        audioVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // checkPlugin only tests that the native library loads. The listener is set before
        // LiveLogin, so events raised during login reach m_OnEvent.
        if (checkPlugin()) {
            mLive.SetEventListener(m_OnEvent);
            LiveLogin();
            Log.d("qiquan", "MultiRender~~~~~~~~version:" + mLive.Version());
        } else {
            ToastUtils.showMessage("加载pplive失败");
        }

        // One handler serves 258 animation frames from the frame thread, 262 screen-off logging,
        // 282 talk-time ticks and 283 no-answer ticks; 261 is accepted and does nothing.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 258) {//加载动画
                    // Wraps after the last frame: at index 7, 7 + 1 > 7 sends it back to 0. The
                    // frame thread sets 0 before its first message, so the first frame shown is
                    // index 1.
                    if (imageIndex + 1 > IMAGE_LIST.length - 1) {
                        imageIndex = 0;
                    } else {
                        imageIndex++;
                    }
                    imageAnimation.setImageResource(IMAGE_LIST[imageIndex]);
                } else if (message.what == 261) {//亮屏
                } else if (message.what == 262) {//息屏
                    LogUtils.info(RingActivity.class, "MSG_SCREEN_OFF");
                } else if (message.what == 282) {//通话开始
                    LogUtils.info(RingActivity.class, "acceptTime========>" + acceptTime + "ACCEPTTIMEOUT========>" + ACCEPTTIMEOUT);
                    // Each tick re-arms itself 1 s later, and removeMessages first keeps a single
                    // 282 pending even when both answer buttons scheduled one.
                    if (acceptTime < ACCEPTTIMEOUT) {
                        acceptTime++;
                        handler.removeMessages(282);
                        handler.sendMessageDelayed(handler.obtainMessage(282), 1000);
                    } else {
                        //计时器
                        ToastUtils.showMessage("通话时间到，自动结束通话");
                        finish();
                    }
                } else if (message.what == 283) {//通话连接
                    // Same pattern for the no-answer countdown; btnEar, btnAccept and both lobby
                    // call broadcasts remove 283 to stop it.
                    if (connecttimeout < CONNECTTIMEOUT) {
                        connecttimeout++;
                        handler.removeMessages(283);
                        handler.sendMessageDelayed(handler.obtainMessage(283), 1000);
                    } else {
                        ToastUtils.showMessage("没有接听，结束呼叫");
                        finish();
                    }
                }
                // Returning false lets Handler.handleMessage run as well.
                return false;
            }
        });

        // Ringtone and animation start at once; a picture or video arriving later calls
        // stopAnimation.
        playSound();
        playAnimation();

        // Door results, lobby pictures, call state replies, screen on and off, and phone state
        // changes all arrive through this one receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_OPEN_DOOR_SUCCESS);
        filter.addAction(Constants.ACTION_OPEN_DOOR_FAILURE);
        filter.addAction(Constants.ACTION_LOBBY_IMAGE);
        filter.addAction(Constants.ACTION_LOBBY_THUMB);
        filter.addAction(Constants.ACTION_CALL_ON_SUCCESS);
        filter.addAction(Constants.ACTION_CALL_ON_FAILURE);
        filter.addAction(Constants.ACTION_CALL_OFF_SUCCESS);
        filter.addAction(Constants.ACTION_CALL_OFF_FAILURE);
        filter.addAction(Constants.ACTION_LOBBY_CALL_ON);
        filter.addAction(Constants.ACTION_LOBBY_CALL_OFF);
        filter.addAction(Constants.ACTION_APP_CALL_ON);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent.getAction().equals(Constants.ACTION_OPEN_DOOR_SUCCESS)) {
                    ToastUtils.showMessage(R.string.open_door_success);
                    // Each result sound gets its own MediaPlayer, released when it finishes
                    // playing.
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.open_door_success);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                } else if (intent.getAction().equals(Constants.ACTION_OPEN_DOOR_FAILURE)) {
                    ToastUtils.showMessage(R.string.open_door_failure);
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.open_door_failure);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_IMAGE)) {
                    // A full picture stops the animation at once, and its proportions come from
                    // the intent extras through getVideoSize.
                    stopAnimation();
                    image.setWeight(
                            getVideoSize(Constants.EXTRA_LOBBY_VIDEO_WIDTH),
                            getVideoSize(Constants.EXTRA_LOBBY_VIDEO_HEIGHT)
                    );
                    ImageView imageView = new ImageView(RingActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Every broadcast adds a new ImageView to image rather than reusing one.
                    image.addView(imageView);
                    try {
                        // The extra is Base64 text decoded into image bytes; a decode or load
                        // error is logged and the view stays empty.
                        byte[] imageByte = Base64Utils.decodeStringToBytes(intent.getStringExtra(Constants.EXTRA_LOBBY_IMAGE));
                        GlideUtils.getGlide().load(imageByte).into(imageView);
                    } catch (Exception e) {
                        LogUtils.error(RingActivity.class, e.toString());
                    }
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_THUMB)) {
                    image.setWeight(
                            getVideoSize(Constants.EXTRA_LOBBY_VIDEO_WIDTH),
                            getVideoSize(Constants.EXTRA_LOBBY_VIDEO_HEIGHT)
                    );
                    ImageView imageView = new ImageView(RingActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.addView(imageView);
                    // A thumbnail stops the animation only once Glide has the image ready, so on
                    // error the frames keep cycling. Returning false from both callbacks lets
                    // Glide go on with its default handling.
                    GlideUtils.getGlide().load(intent.getStringExtra(Constants.EXTRA_LOBBY_THUMB))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    stopAnimation();
                                    return false;
                                }
                            })
                            .into(imageView);
                } else if (intent.getAction().equals(Constants.ACTION_CALL_ON_SUCCESS)) {//按下接听
                    // An answer succeeded: ringing stops and the controls change to hang-up and
                    // the menu button.
                    isAccepted = true;
                    // Hides the top layer only if video is already live; otherwise the VideoStatus
                    // event does it later.
                    hideLayerTop();
                    textCity.setVisibility(View.INVISIBLE);
                    textRoom.setVisibility(View.INVISIBLE);
                    btnEar.setVisibility(View.INVISIBLE);
                    btnAccept.setVisibility(View.INVISIBLE);
                    btnDrop.setVisibility(View.VISIBLE);
                    btnIgnore.setVisibility(View.INVISIBLE);
                    btnUp.setVisibility(View.VISIBLE);
                    stopSound();

                    // Audio needs a session that initialized; without one, only the UI changes.
                    if (isLiveInitialized) {
                        mLive.AudioStart(lobbyId, 0, "");
                        mLive.AudioSyncDelay(lobbyId, 0, 0);
                    }

                } else if (intent.getAction().equals(Constants.ACTION_CALL_ON_FAILURE)) {
                    ToastUtils.showMessage(R.string.ring_call_on_failure);
                } else if (intent.getAction().equals(Constants.ACTION_CALL_OFF_SUCCESS)) {
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_CALL_OFF_FAILURE)) {
                    ToastUtils.showMessage(R.string.ring_call_off_failure);
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_CALL_ON)) {
                    // The lobby call-on event stops the no-answer countdown and finishes, leaving
                    // ringFlag for onDestroy to clear.
                    ToastUtils.showMessage(R.string.ring_lobby_call_on);
                    handler.removeMessages(283);
                    handler.removeMessages(283);
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_CALL_OFF)) {
                    // The lobby call-off event clears ringFlag here, stops the no-answer countdown
                    // and finishes.
                    ToastUtils.showMessage(R.string.ring_lobby_call_off);
                    Constants.ringFlag = false;
                    handler.removeMessages(283);
                    handler.removeMessages(283);
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_APP_CALL_ON)) {
                    // The user id is inserted into the string resource with String.format.
                    String userId = intent.getStringExtra(Constants.EXTRA_USER_ID);
                    ToastUtils.showMessage(String.format(getString(R.string.ring_app_call_on), userId));
                    finish();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    // Screen events only post handler messages: 261 does nothing and 262 logs.
                    Message msg = handler.obtainMessage(261);
                    msg.sendToTarget();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Message msg = handler.obtainMessage(262);
                    msg.sendToTarget();
                } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    // Any phone state change ends this screen, so an incoming or outgoing phone
                    // call takes over.
                    finish();
                }
            }
        }, filter);
        // Starts the no-answer countdown; its first tick comes 1 s from now.
        handler.sendMessageDelayed(handler.obtainMessage(283), 1000);
        try {
            // A failure to clear notifications is printed and ignored.
            AomaCommunity.getInstance().getPushService().clearNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查录音权限
     */
    public boolean checkRecordPermission() {
        // Checks only on API 23 and up. Returns true when the permission is granted, and false
        // after showing the dialog; confirming requests it with code 4, which
        // onRequestPermissionsResult watches.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            final TwoCommonDialog commomDialog2 =
                    new TwoCommonDialog(RingActivity.this, "报修功能需要相机权限");
            commomDialog2.setOnClickChoose(
                    new TwoCommonDialog.OnClickChoose() {
                        @Override
                        public void onClick(boolean isConfirm) {
                            if (isConfirm) {
                                ActivityCompat.requestPermissions(
                                        RingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
                            } else {
                                commomDialog2.dismiss();
                            }
                        }
                    });
            commomDialog2.show();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial shows the dialog again, so the user is asked until they grant the permission or
        // choose cancel.
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            checkRecordPermission();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent reads, such as getVideoSize, see the new call's extras;
        // the new call itself is only logged here.
        setIntent(intent);

        StringBuffer sb = new StringBuffer();
        sb.append("New Lobby Call:")
                .append(getIntent().getStringExtra(Constants.EXTRA_LOBBY_ID) + " ")
                .append(getIntent().getStringExtra(Constants.EXTRA_ROOM_ID) + " ")
                .append(getIntent().getStringExtra(Constants.EXTRA_CITY_NAME) + " ")
                .append(getIntent().getStringExtra(Constants.EXTRA_COMMUNITY_NAME) + " ")
                .append(getIntent().getStringExtra(Constants.EXTRA_LOBBY_NAME));
        LogUtils.info(RingActivity.class, sb.toString());
    }

    @Override
    protected void onDestroy() {
        //恢复音频设置
        currentMode();//还原通话状态/普通状态
        currentVolume();//还原之前的音量

        // stopSound and stopLive do nothing more if btnDrop already ran them, since both null
        // their objects.
        stopSound();
        stopLive();
        Constants.ringFlag = false;
        // Ends the frame loop, then drops pending 258 frames and 282 and 283 ticks so a countdown
        // cannot call finish after destruction.
        isStop = false;
        handler.removeCallbacksAndMessages(null);
        // Pairs with disableKeyguard in onCreate.
        keyguardLock.reenableKeyguard();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            Constants.ringFlag = false;
            finish();
        } else if (view == btnBluetooth) {
        } else if (view == btnMaxVolume) {
            // Max and min volume act as exclusive checkboxes: checking one sets its extreme and
            // unchecks the other, and unchecking restores the saved volume. setChecked does not
            // fire the click listener, so the other box's branch does not run.
            if (btnMaxVolume.isChecked()) {
                maxVolume();
            } else {
                currentVolume();
            }
            if (btnMinVolume.isChecked()) {
                btnMinVolume.setChecked(false);
            }
        } else if (view == btnRecordVideo) {
        } else if (view == btnMinVolume) {
            if (btnMinVolume.isChecked()) {
                minVolume();
            } else {
                currentVolume();
            }
            if (btnMaxVolume.isChecked()) {
                btnMaxVolume.setChecked(false);
            }
        } else if (view == btnSpeakerMode) {
            // Speaker uses MODE_NORMAL and earpiece uses MODE_IN_CALL.
            if (btnSpeakerMode.isChecked()) {//扬声器播放
                speakerMode();
            } else {//话筒播放
                phoneMode();
            }
        } else if (view == btnRecordAudio) {
        } else if (view == btnEar) {
            // Earpiece answer: sends the same callOn request as btnAccept, but with the earpiece
            // route and no connect or AudioStart here, so audio starts only through
            // CALL_ON_SUCCESS or automatic answer.
            phoneMode();//话筒播放
            btnSpeakerMode.setChecked(false);
            SocketTask.callOn(lobbyId, roomId);
            // An answer as well: the talk-time countdown takes over from the no-answer one.
            handler.removeMessages(283);
            handler.sendMessageDelayed(handler.obtainMessage(282), 1000);
        } else if (view == btnKey) {
            SocketTask.openDoor(lobbyId);
        }//接听
        else if (view == btnAccept) {
            // Connects by hand if no Login event has connected yet; mHandOpenPPLive makes a
            // pending Login callback skip its own connect.
            if (!mPPLoginSuccess) {//未登录成功时手动连接
                mHandOpenPPLive = true;
                LiveConnect();
            }
            // Cleared after use, so a second press connects again unless a new Login event sets it
            // first.
            mPPLoginSuccess = false;
            // Talk time counts from this press, and below, 282 replaces 283 as the running
            // countdown.
            acceptTime = 0;
            stopSound();
            // With automatic answer on, the Login callback has already started audio.
            if (!Settings.isZDJT()) {
                mLive.AudioStart(lobbyId, 0, "");
                mLive.AudioSyncDelay(lobbyId, 0, 0);
            }
            speakerMode();//扬声器
            btnSpeakerMode.setChecked(true);
            SocketTask.callOn(lobbyId, roomId);
            LogUtils.info(RingActivity.class, "开始接听～～～～～～～");
            handler.removeMessages(283);
            handler.sendMessageDelayed(handler.obtainMessage(282), 1000);//开始通话计时

        } else if (view == btnIgnore) {
            Constants.ringFlag = false;
            finish();
        } else if (view == btnDrop) {
            // Hang-up tells the lobby through callOff and tears down sound and session before
            // finishing, so the repeat calls in onDestroy find nothing left.
            Constants.ringFlag = false;
            SocketTask.callOff(lobbyId);
            stopSound();
            stopLive();
            finish();
        } else if (view == btnUp) {
            // btnUp and btnDown toggle the slide-up menu, and only one of the two is visible at a
            // time.
            btnUp.setVisibility(View.INVISIBLE);
            btnDown.setVisibility(View.VISIBLE);
            ringMenu.setVisibility(View.VISIBLE);
            ringMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in));
        } else if (view == btnDown) {
            btnDown.setVisibility(View.INVISIBLE);
            btnUp.setVisibility(View.VISIBLE);
            ringMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out));
            ringMenu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        // Every finish also opens MainActivity, so each exit path here returns there.
        super.finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void playSound() {
        // The player is made once and loops; stopSound releases and nulls it, so a later call
        // builds a new one.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.call);
            mediaPlayer.setLooping(true);
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        mediaPlayer.start();

        // Vibration follows the user setting, while stopSound turns it off whatever the setting.
        if (Settings.isVibrate()) {
            VibrateUtils.vibrate(true);
        }
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            // Stops the player only if it is playing, then always releases it; a second call only
            // turns vibration off.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        VibrateUtils.vibrate(false);
    }

    private void playAnimation() {
        // isStop is true while the animation runs. stopAnimation and onDestroy set it to false,
        // which ends the loop within one 150 ms sleep. It is set here, before the thread starts,
        // so a stop that comes first is not undone.
        isStop = true;
        // Posts a 258 frame message every 150 ms, and the handler changes the view on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageIndex = 0;
                while (isStop) {
                    Message msg = handler.obtainMessage(258);
                    msg.sendToTarget();
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void stopAnimation() {
        // Ends the frame loop and hides the frames and text. If video is not live yet, a rotating
        // icon shows while waiting; once isLiveReady is true, the icon is cleared instead.
        isStop = false;
        imageAnimation.setVisibility(View.INVISIBLE);
        textLoading.setVisibility(View.INVISIBLE);
        if (isLiveReady) {
            if (iconLoading.getVisibility() == View.VISIBLE) {
                iconLoading.clearAnimation();
                iconLoading.invalidate();
                iconLoading.setVisibility(View.INVISIBLE);
            }
        } else {
            iconLoading.setVisibility(View.VISIBLE);
            iconLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotating));
        }
    }

    private boolean checkPlugin() {
        // 首先测试是否可以成功加载插件
        if (!pgLibJNINode.Initialize(this)) {
            return false;
        }
        pgLibJNINode.Clean();  // 清理
        return true;
    }

    private void stopLive() {
        // Runs only when LiveLogin added a view: it stops audio and video, disconnects, removes
        // and releases the view, then cleans the session. Nulling liveWnd makes any further call
        // skip all of this, and errors are printed.
        if (liveWnd != null) {
            try {
                mLive.AudioStop(lobbyId, 0);  // 停止声音
                mLive.VideoStop(lobbyId, 0);  // 停止视频
                mLive.Disconnect(lobbyId);    // 断开连接

                mVideoLayout.removeView(liveWnd);
                pgLibLiveMultiView.Release(liveWnd);
                mVideoLayout = null;
                liveWnd = null;

                mLive.Clean();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideLayerTop() {
        // Both conditions must hold, video live from VideoStatus and the call answered from
        // CALL_ON_SUCCESS; each event tries this, so whichever arrives second hides the layer.
        if (isLiveReady && isAccepted) {
            ringLayerTop.setVisibility(View.INVISIBLE);
            showLayerBottom();
        }
    }

    private void showLayerBottom() {
        ringLayerBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 最大音量
     */
    private void maxVolume() {
        // Every volume helper sets STREAM_MUSIC with no UI flags (0).
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        LogUtils.info(RingActivity.class, "maxVolume:" + max);
    }

    /**
     * 最小音量
     */
    private void minVolume() {
        // Volume 0 mutes the music stream.
        int  min = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, min, 0);
        LogUtils.info(RingActivity.class, "minVolume:" + min);
    }

    /**
     * 常规音量
     */
    private void currentVolume() {
        // Restores the level saved in onCreate, not the level before the last button press.
        int current = audioVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        LogUtils.info(RingActivity.class, "currentVolume:" + current);
    }

    /**
     * 扬声器
     */
    private void speakerMode() {
        // Turns the speakerphone on in normal mode; phoneMode does the reverse.
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        LogUtils.info(RingActivity.class, "speakerMode:" + AudioManager.MODE_NORMAL);
    }

    /**
     * 话筒模式
     */
    private void phoneMode() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        LogUtils.info(RingActivity.class, "phoneMode:" + AudioManager.MODE_IN_CALL);
    }

    /**
     * 恢复之前的状态
     */
    private void currentMode() {
        // Puts back the mode saved in onCreate.
        audioManager.setMode(audioMode);
        LogUtils.info(RingActivity.class, "currentMode:" + audioMode);
    }

    /* 软件编码切换 */
    public boolean ForceSoftCodec(int iSoftCodec) {
        // Works on the session's node; returns false when there is no node or the temporary object
        // cannot be added.
        pgLibJNINode Node = mLive.GetNode();
        if (Node == null)
            return false;

        boolean bSuc = Node.ObjectAdd("_vTemp",
                "PG_CLASS_Video", "", 0);
        if (bSuc) {
            // The argument goes into the request string, so iSoftCodec 1 gives
            // "(Item){16}(Value){1}". The temporary object is deleted right after, and true is
            // returned whatever iErr is, since iErr is only logged.
            int iErr = Node.ObjectRequest("_vTemp",
                    2,
                    "(Item){16}(Value){" + iSoftCodec + "}", "");
            Node.ObjectDelete("_vTemp");

            Log.d("pgLiveCapture", "ForceSoftCodec, iErr=" + iErr);
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Asks the session to log in each time the screen starts; a Login event with "0" then
        // leads to LiveConnect.
        mLive.LoginNow(0);
    }

    private void LiveConnect() {
        Log.d("qiquan", "---------LiveConnect-----lobbyId==>:" + lobbyId);
        // Opens the connection, then starts video into the view made by LiveLogin.
        mLive.Connect(lobbyId);  // 打开连接
        mLive.VideoStart(lobbyId, 0, "", liveWnd);
    }

    private void LiveLogin() {
        Log.d("qiquan", "---------LiveLogin-----");
        int iErr;
        String p2pProductID = "ANDROID_DEMO";   // ProductID
        String p2pGroupID = "1234";             // GroupID
        String p2pPassword = "";                // Password (Only for debug)
        // The host comes from the aoma.host system property, with a built-in fallback, and a fixed
        // port is appended.
        String p2pServer = System.getProperty("aoma.host", "203.0.113.10") + ":7781"; // Specify server if we have one

        // 插件初始化
        iErr = mLive.Initialize(p2pProductID, p2pGroupID, p2pServer, p2pPassword, 1,
                "(SingleMode){1}" +
                        "(Debug){1}" +
                        "(VideoSoftDecode){1}" +
                        "", this);

        // Initialize receives its options as one string,
        // "(SingleMode){1}(Debug){1}(VideoSoftDecode){1}"; any nonzero result ends the screen
        // before the flags or the view are set.
        if (iErr != 0) {
            Log.d("pgLiveRander", "LiveStart: Live.Initialize failed! iErr=" + iErr);
            finish();
            LogUtils.info(RingActivity.class, "live  初始化错误");
            return;
        }

        // On success, audio may start when the call is answered, and isConnect is reset so the
        // next VideoStatus with video switches the view.
        isLiveInitialized = true;
        isConnect = false;

        // The view named "view0" is added to mVideoLayout; LiveConnect renders into it and
        // stopLive releases it.
        liveWnd = pgLibLiveMultiView.Get("view0");
        mVideoLayout.addView(liveWnd);    // 加入视频显示窗口
    }

    /**
     * The lobby video's width or height from the intent, 0 when absent. The push puts it as a
     * String, LobbyObserverDetailActivity as an int.
     */
    private int getVideoSize(String name) {
        // Parsing through toString handles both types: a String "480" and an Integer 480 both give
        // 480, while a value that is not a number throws NumberFormatException.
        Object size = getIntent().getExtras() == null ? null : getIntent().getExtras().get(name);
        return size == null ? 0 : Integer.parseInt(size.toString());
    }

    @Override
    public int getContentLayoutId() {
        // The layout whose ids the findViewById calls in onCreate look up.
        return R.layout.activity_ring;
    }
}
