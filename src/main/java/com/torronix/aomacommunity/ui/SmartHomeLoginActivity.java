/*
 * Logs in to the smart-home gateway, over the local network when the net bar is visible or through
 * the cloud with the typed user name and password. Both paths run the blocking connect call on a
 * new thread and post its integer result to a main-thread handler, which shows an error toast for
 * -1 to -4 and otherwise, apart from the scan and timeout codes, treats the result as success,
 * saves the credentials and closes the screen. isFlag blocks a second login tap until the handler
 * has run, and a 7-second timeout message makes sure it runs even without a reply. A scanned QR
 * code can prefill both fields.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InputText;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

/**
 * 家居网关登录，支持扫描二维码填入账号密码
 */
public class SmartHomeLoginActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Handler codes for a scanned QR text and for the login timeout; connect results arrive in the
     * same what field and go through the same switch.
     */
    private final int HANDLER_SCAN_OK = 100;
    private final int HANDLER_SCAN_TIME_ERROR = 200;

    private TopBarView topBarView;
    private TextView textMiddle;
    private ImageView topBarRight;

    private NetBarView netBarView;
    private LoadingDialog dialog;

    private InputText inputBoxViewUser;
    private EditText editUser;

    private InputText inputBoxViewPassword;
    private EditText editPassWord;

    private Button btnLogin;


    private Handler handler;

    /**
     * True while a login attempt is pending; set on the login tap and cleared by every handler
     * message.
     */
    private boolean isFlag = false;

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_smarthomelogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.smarthomelogin_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        topBarRight = (ImageView) topBarView.getTopBarRight().findViewById(R.id.top_bar_orcode_right);
        topBarRight.setBackgroundResource(R.drawable.icon_smart_home_qrcode);

        netBarView = (NetBarView) findViewById(R.id.smarthomelogin_net_bar);

        inputBoxViewUser = (InputText) findViewById(R.id.smarthomelogin_input_box_user_phone);
        editUser = inputBoxViewUser.getEditText();
        // The fields are prefilled with the credentials saved by the last successful login.
        String smartHomeUser = Settings.getSmartHomeUser();
        editUser.setText(smartHomeUser);
        inputBoxViewPassword = (InputText) findViewById(R.id.smarthomelogin_input_box_password);
        editPassWord = inputBoxViewPassword.getEditText();
        String smartHomePasswordMsg = Settings.getSmartHomePasswordMsg();
        editPassWord.setText(smartHomePasswordMsg);

        btnLogin = (Button) findViewById(R.id.smarthomelogin_btn_login);
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.smarthome_topbar_title);
        topBarRight.setOnClickListener(this);
        enabledNetBar(netBarView);
        // Created on the main thread, so results posted from the login threads are handled there
        // and can safely touch views.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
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

                    // The timeout needs no work of its own; the shared tail below closes the
                    // dialog and clears isFlag.
                    case HANDLER_SCAN_TIME_ERROR:
                        break;

                    case HANDLER_SCAN_OK:
                        // 二维码内容格式：...GT<用户名>pass<密码>
                        String string = msg.obj.toString();
                        // Example: "xGTabcpass123" splits on "pass" into ["xGTabc", "123"], then
                        // "xGTabc" splits on "GT" into ["x", "abc"], giving user abc and password
                        // 123; text missing either marker leaves the fields unchanged.
                        String[] split = string.split("pass");
                        String[] split1 = split[0].split("GT");
                        if( split.length > 1 && split1.length > 1 )
                        {
                            editUser.setText(split1[1]);
                            editPassWord.setText(split[1]);
                        }
                        break;
                    default:
                        // Any result not matched above counts as a successful connect; the flag
                        // and trimmed credentials saved here are what SmartHomeMainActivity reads
                        // for its automatic reconnect.
                        Settings.setSmartHomeIsLogin(true);
                        Settings.setSmartHomeUser(editUser.getText().toString().trim());
                        Settings.setSmartHomePasswordMsg(editPassWord.getText().toString().trim());
                        ToastUtils.showMessage("登录成功");
                        finish();
                        break;
                }
                // Runs for every message, including a scan result, so the dialog closes and isFlag
                // resets on whichever message arrives first.
                if( dialog != null && dialog.isShowing() )
                {
                    dialog.dismiss();
                }
                isFlag = false;
            }
        };
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        if( view == topBarRight )
        {
            zxingScan();
        }
        else if( view == btnLogin )
        {
            if( !isFlag )
            {
                isFlag = true;
                dialog.setText(R.string.loading_dialog_text_response);
                dialog.show();
                // Clears any earlier timeout before arming a new 7-second one for this attempt.
                handler.removeMessages(HANDLER_SCAN_TIME_ERROR);
                handler.sendMessageDelayed(handler.obtainMessage(HANDLER_SCAN_TIME_ERROR), 1000 * 7);
                // A visible net bar selects the LAN connect, which takes no credentials; otherwise
                // the typed ones are used for the cloud login.
                if( netBarView.getVisibility() == View.VISIBLE )
                {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // connectLANZll blocks, so it runs off the main thread and only its
                            // result code crosses back through the handler.
                            int i = AomaCommunity.getInstance().getSerial().connectLANZll();
                            handler.sendMessageDelayed(handler.obtainMessage(i), 0);
                            LogUtils.info(SmartHomeLoginActivity.class, "netBarView.getVisibility() == View.VISIBLE======>");
                        }
                    }).start();
                }
                else
                {
                    String userName = editUser.getText().toString().trim();
                    String password = editPassWord.getText().toString().trim();
                    if( !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) )
                        userLogin(userName, password);
                    else
                    {
                        // isFlag is cleared here directly, and the immediate timeout message
                        // closes the dialog that was just shown.
                        ToastUtils.showMessage(R.string.smarthome_login_error);
                        isFlag = false;
                        handler.sendMessageDelayed(handler.obtainMessage(HANDLER_SCAN_TIME_ERROR), 0);
                    }
                }
            }
        }
    }

    /**
     * 云端登录
     */
    private void userLogin(final String name, final String Password)
    {
        // The only caller passes trimmed, non-empty strings, so this branch is reached only with
        // non-null values from there.
        if( name != null && Password != null )
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    int i = AomaCommunity.getInstance().getSerial().connectRemoteZll(name, Password);
                    handler.sendMessageDelayed(handler.obtainMessage(i), 0);
                }
            }).start();
        }
        else
        {
            ToastUtils.showMessage(R.string.smarthome_login_msg);
            isFlag = false;
        }
    }

    /**
     * 扫描二维码
     */
    private void zxingScan()
    {
        // Opens the scanner with SmartHomeLoginScanActivity as its screen and without an
        // orientation lock; the scanned text comes back through onActivityResult.
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setCaptureActivity(SmartHomeLoginScanActivity.class);
        intentIntegrator.setPrompt("请将二维码放入框内，即可自动扫描");
        intentIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_OK )
        {
            // parseActivityResult returns null when the request code is not the scanner's, so
            // other results are skipped; the text reaches the handler 100 ms later as
            // HANDLER_SCAN_OK.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if( result != null )
                handler.sendMessageDelayed(handler.obtainMessage(HANDLER_SCAN_OK, result.getContents()), 100);
        }
    }
}
