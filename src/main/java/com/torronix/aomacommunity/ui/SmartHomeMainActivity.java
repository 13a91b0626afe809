/*
 * Hub screen for the smart-home area that opens devices, scenes, camera monitoring and the gateway
 * login. When a login was saved earlier, onCreate reconnects on a background thread, by LAN
 * connect if the net bar is visible or by cloud login with the saved credentials, and posts the
 * result code to a main-thread handler. The handler shows a toast for codes -1 to -4, ignores 100,
 * and for any other code asks the serial link for gateway info. onDestroy calls releaseSource on
 * the serial link.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

/**
 * 家居主界面
 */
public class SmartHomeMainActivity extends BaseActivity implements View.OnClickListener
{
    private TopBarView topBarView;
    private TextView textMiddle;

    private LinearLayout devices;
    private LinearLayout sences;
    private LinearLayout monitor;
    private LinearLayout gataway;

    private NetBarView netBarView;
    private LoadingDialog dialog;
    private int deviceNum;
    private int senceNum;

    private Handler handler;

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_smart_home_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.smart_home_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        textMiddle.setText(R.string.smarthome_topbar_title);

        devices = (LinearLayout) findViewById(R.id.smarthome_main_devices);
        sences = (LinearLayout) findViewById(R.id.smarthome_main_sences);
        gataway = (LinearLayout) findViewById(R.id.smarthome_main_gataway);
        monitor = (LinearLayout) findViewById(R.id.smarthome_main_minitor);
        devices.setOnClickListener(this);
        sences.setOnClickListener(this);
        gataway.setOnClickListener(this);
        monitor.setOnClickListener(this);
        dialog = new LoadingDialog(this);

        netBarView = (NetBarView) findViewById(R.id.smarthome_main_net_bar);
        enabledNetBar(netBarView);
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if( dialog != null && dialog.isShowing() )
                {
                    dialog.dismiss();
                }
                // Same error codes as the login screen; a result outside -1 to -4 and 100 is taken
                // as a live connection and followed by getGateWayInfo.
                switch( msg.what )
                {
                    case -2:
                        ToastUtils.showMessage(R.string.smarthome_login_userorpassword_error);
                        break;

                    case -4:
                        ToastUtils.showMessage(R.string.smarthome_login_user_error);
                        break;

                    case -1:
                        ToastUtils.showMessage(R.string.smarthome_login_service_error);
                        break;

                    case -3:
                        ToastUtils.showMessage(R.string.smarthome_login_timeout_error);
                        break;

                    case 100:
                        break;

                    default:
                        AomaCommunity.getInstance().getSerial().getGateWayInfo();
                        break;
                }
            }
        };

        if( Settings.isSmartHomeLogin() )
        {
            // 已登录过则自动重新连接网关
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The outer thread only picks the path: the LAN branch starts one more thread,
                    // while the cloud branch runs userLogin on the outer thread itself, so neither
                    // blocking connect runs on the main thread.
                    if( netBarView.getVisibility() == View.VISIBLE )
                    {
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                int i = AomaCommunity.getInstance().getSerial().connectLANZll();
                                handler.sendMessageDelayed(handler.obtainMessage(i), 0);
                                LogUtils.info(SmartHomeLoginActivity.class, "netBarView.getVisibility() == View.VISIBLE======>");
                            }
                        }).start();
                    }
                    else
                    {
                        // These are the values SmartHomeLoginActivity stored after its last
                        // successful login.
                        String userName = Settings.getSmartHomeUser();
                        String password = Settings.getSmartHomePasswordMsg();
                        userLogin(userName, password);
                    }
                }
            }).start();
        }
    }

    /**
     * 云端登录
     */
    private void userLogin(String name, String Password)
    {
        // Runs on the caller's thread; called from onCreate's background thread, so
        // connectRemoteZll blocks that thread rather than the UI, and the result goes back through
        // the handler.
        if( name != null && Password != null )
        {
            int i = AomaCommunity.getInstance().getSerial().connectRemoteZll(name, Password);
            handler.sendMessageDelayed(handler.obtainMessage(i), 0);
        }
        else
        {
            ToastUtils.showMessage(R.string.smarthome_login_msg);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Serial resources are released only after the base class has finished its own cleanup.
        AomaCommunity.getInstance().getSerial().releaseSource();
    }

    @Override
    public void onClick(View view)
    {
        // Monitor and gateway open whether or not the user is logged in; devices and scenes need
        // the saved login flag and otherwise show a toast.
        if( view == monitor )
        {
            Intent intent = new Intent(this, MonitorIpCameraActivity.class);
            intent.putExtra(Constants.EXTRA_IP_CAMERA_TYPE, "2");
            intent.putExtra(Constants.EXTRA_MONITOR_CAMERA_TYPE, "4");
            startActivity(intent);
        }
        else if( view == gataway )
        {
            startActivity(new Intent(this, SmartHomeLoginActivity.class));
        }
        else if( Settings.isSmartHomeLogin() )
        {
            if( view == devices )
            {
                startActivity(new Intent(this, SmartHomeDevicesActivity.class));
            }
            else if( view == sences )
            {
                startActivity(new Intent(this, SmartHomeSenceActivity.class));
            }
        }
        else
        {
            ToastUtils.showMessage(R.string.smarthome_login_info);
        }
    }
}
