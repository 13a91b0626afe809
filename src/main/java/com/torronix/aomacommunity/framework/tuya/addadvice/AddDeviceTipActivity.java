/*
 * Pairs a Wi-Fi gateway. The screen fills in the phone's current SSID, and the start button
 * fetches a pairing token and then starts a Tuya activator with the entered SSID, password and
 * token. One progress dialog spans both the token request and the activator, and it is dismissed
 * on error or on success. mActivator and mDestroyed are shared between the click path, the
 * asynchronous callbacks and onDestroy, so that late token results are dropped and a running
 * activator is released.
 */
package com.torronix.aomacommunity.framework.tuya.addadvice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.bean.EventBean;
import com.torronix.aomacommunity.framework.tuya.helper.BindDeviceUtils;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.ProgressDialog;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Wi-Fi gateway pairing: the tips for putting the gateway in pairing mode, then the router's name
 * and password. The gateway is paired through its own hotspot when the phone is on it (AP),
 * otherwise by the quick-blink mode (EZ). A paired gateway is kept as the Wi-Fi gateway and the
 * device list reloads (8001).
 */
public class AddDeviceTipActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout llBack;
    TextView tvLeftName;
    TextView tvActivityName;
    EditText etWifiSsid;
    EditText etWifiPwd;
    Button btnStartConfig;

    /**
     * At most one activator is held; a new attempt releases the previous one first, and onDestroy
     * releases the last.
     */
    private ITuyaActivator mActivator;
    /**
     * Set in onDestroy so that a token result arriving after the screen has closed starts no
     * activator.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        llBack = findViewById(R.id.ll_back);
        tvLeftName = findViewById(R.id.tv_left_name);
        tvActivityName = findViewById(R.id.tv_activity_name);
        etWifiSsid = findViewById(R.id.et_wifi_ssid);
        etWifiPwd = findViewById(R.id.et_wifi_pwd);
        btnStartConfig = findViewById(R.id.btn_start_config);
        llBack.setOnClickListener(this);
        btnStartConfig.setOnClickListener(this);
        tvActivityName.setText("绑定WIFI网关");
        tvLeftName.setText("返回");
        // This is only a prefill; the user can edit it before starting.
        etWifiSsid.setText(WiFiUtil.getCurrentSSID(mContext));
    }

    private void startConfig() {
        final String ssid = etWifiSsid.getText().toString();
        final String password = etWifiPwd.getText().toString();
        // Only the SSID is required; an empty password is passed to the activator as it is.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.showShort("请输入WiFi名称");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(mContext, "正在尝试连接,请稍等");
        progressDialog.show();
        TYHelper.getToken(new TYHelper.DeviceTokenListener() {
            @Override
            public void getToken(String token) {
                // The token request can outlive the screen, and starting an activator now would
                // leave it running with nothing to stop it.
                if (mDestroyed) {
                    return;
                }
                // A second tap on start reaches here while the first activator is still live;
                // stopping and destroying it keeps two from running at once.
                if (mActivator != null) {
                    mActivator.stop();
                    mActivator.onDestroy();
                }
                // The pairing mode is decided here, when the token arrives, not when the screen
                // opened.
                mActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                        .setContext(mContext)
                        .setSsid(ssid)
                        .setPassword(password)
                        .setActivatorModel(BindDeviceUtils.isAPMode() ? ActivatorModelEnum.TY_AP : ActivatorModelEnum.TY_EZ)
                        .setToken(token)
                        .setListener(new ITuyaSmartActivatorListener() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                ToastUtils.showShort("errorCode---" + errorCode + "errorMsg---" + errorMsg);
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean devResp) {
                                // The whole device bean is stored as fastjson text in the Wi-Fi
                                // gateway preference.
                                IndoorunitSharePreference.getInstance().setTuyaGwWifi(JSON.toJSONString(devResp));
                                ToastUtils.showShort("绑定网关成功");
                                // Posted before finish so the device list reloads with the new
                                // gateway.
                                EventBus.getDefault().post(new EventBean(8001));
                                progressDialog.dismiss();
                                finish();
                            }

                            // Intermediate steps are not shown; the dialog stays up until success
                            // or error.
                            @Override
                            public void onStep(String step, Object data) {
                            }
                        }));
                mActivator.start();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Same guard as the token path: no toast and no dialog work once the screen is
                // gone.
                if (mDestroyed) {
                    return;
                }
                ToastUtils.showShort("errorCode---" + errorCode + "errorMsg---" + errorMsg);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (mActivator != null) {
            mActivator.stop();
            mActivator.onDestroy();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_device_tip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_start_config:
                startConfig();
                break;
        }
    }
}
