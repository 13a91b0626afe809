/*
 * Lets the user pick a stored gateway or bind a new one, then adds a sub-device through it.
 * initData reads the two stored gateways and, if at least one exists, shows a two-option dialog
 * whose choice fills tuyaGw and isHaveGw and enables the Add button. The config button fetches a
 * token and binds a gateway, storing it in preferences and setting the same two fields. The Add
 * button passes tuyaGw's device id to TYHelper.bindGwDevice, posts an EventBean with code 8001 on
 * success and closes the screen. isHaveGw and tuyaGw are always set true and non-null together, so
 * Add only reads tuyaGw after one of those paths has run.
 */
package com.torronix.aomacommunity.framework.tuya.addadvice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.bean.EventBean;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.ProgressDialog;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.helper.TwoCheckDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for adding a sub-device through a chosen gateway. It offers two stored gateways, the
 * Wi-Fi one (getTuyaGwWifi) first and the wired one (getTuyaGw) second. The Add button only works
 * after one is selected in the dialog or a gateway is bound here.
 */
public class AddAdvice2Activity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    TextView tvZigbeeConfig;
    TextView tvZigbeeAdd;
    TextView tvZigbeeInfo;
    private static final String TAG = "AddAdvice2Activity";
    /**
     * Gates both buttons: config is refused once this is true, and Add is refused while it is
     * false. It is set back to false only in initData when neither gateway is stored.
     */
    private boolean isHaveGw=false;
    /**
     * The gateway picked in the dialog or bound through the config button, null until either
     * happens.
     */
    private DeviceBean tuyaGw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because initData writes to tvZigbeeInfo and tvZigbeeAdd,
        // which stay null until the lookups there.
        initView();
        initData();
    }

    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvLeftName = findViewById(R.id.tv_left_name);
        llBack = findViewById(R.id.ll_back);
        tvActivityName = findViewById(R.id.tv_activity_name);
        tvTopRight = findViewById(R.id.tv_top_right);
        tvZigbeeConfig = findViewById(R.id.tv_zigbee_config);
        tvZigbeeAdd = findViewById(R.id.tv_zigbee_add);
        tvZigbeeInfo = findViewById(R.id.tv_zigbee_info);
        llBack.setOnClickListener(this);
        tvZigbeeConfig.setOnClickListener(this);
        tvZigbeeAdd.setOnClickListener(this);
        tvActivityName.setText("绑定设备");
        tvLeftName.setText("返回");
    }

    protected void initData() {
        // A missing gateway is replaced by a placeholder label, and the later checks compare
        // against those labels instead of testing the beans for null. For example, with only the
        // wired gateway stored, gw1 holds the Wi-Fi placeholder, gw2 holds the gateway's name, and
        // the dialog still opens.
        final DeviceBean tuyaGw1 = IndoorunitSharePreference.getInstance().getTuyaGwWifi();
        final DeviceBean tuyaGw2 = IndoorunitSharePreference.getInstance().getTuyaGw();
        final String gw1;
        final String gw2;
        if (tuyaGw1!=null){
            gw1=tuyaGw1.getName();
            LogUtils.e("gw1====="+tuyaGw1.getDevId());
        }else {
            gw1="暂未绑定WIFI网关";
        }
        if (tuyaGw2!=null){
            gw2=tuyaGw2.getName();
            LogUtils.e("gw1====="+tuyaGw2.getDevId());
        }else {
            gw2="暂未绑定网线网关";
        }
        // Both placeholders means nothing is stored, so no dialog is shown and Add is disabled;
        // the config button is then the only way to get a gateway.
        if (gw1.equals("暂未绑定WIFI网关")&&gw2.equals("暂未绑定网线网关")){
            tvZigbeeInfo.setText("请先绑定网关");
            isHaveGw=false;
            tvZigbeeAdd.setEnabled(false);
        }else {
            final TwoCheckDialog twoCheckDialog = new TwoCheckDialog(this,gw1,gw2);
            twoCheckDialog.setOnClickChoose(new TwoCheckDialog.OnClickChoose() {
                @Override
                public void onClick(boolean isGw1) {
                    // isGw1 refers to the first option, which initData filled from the Wi-Fi slot.
                    // Picking an option whose slot is empty disables Add but leaves isHaveGw and
                    // tuyaGw as they were.
                    if (isGw1){
                        if (!gw1.equals("暂未绑定WIFI网关")){
                            tvZigbeeInfo.setText(gw1+":"+"已连接");
                            tuyaGw=tuyaGw1;
                            tvZigbeeAdd.setEnabled(true);
                            isHaveGw=true;
                        }else {
                            tvZigbeeAdd.setEnabled(false);
                            tvZigbeeInfo.setText("请先绑定WIFI网关");
                        }

                    }else {
                        if (!gw2.equals("暂未绑定网线网关")){
                            tvZigbeeInfo.setText(gw2+":"+"已连接");
                            tuyaGw=tuyaGw2;
                            tvZigbeeAdd.setEnabled(true);
                            isHaveGw=true;
                        }else {
                            tvZigbeeInfo.setText("请先绑定网线网关");
                            tvZigbeeAdd.setEnabled(false);
                        }
                    }
                }
            });
            // Until the user chooses, tuyaGw stays null and isHaveGw stays false, so a click on
            // Add only shows a toast.
            twoCheckDialog.show();
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_advice2;
    }


    public void onViewClicked(View view) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Fetches a token, then binds a gateway with it. The progress dialog is dismissed only
            // from the token and bind callbacks, so every outcome there has to dismiss it.
            case R.id.tv_zigbee_config:
                // Refused once a gateway is known, whether it was chosen in the dialog or bound
                // here, so choosing an existing gateway blocks binding another one.
                if (!isHaveGw){
                    final ProgressDialog progressDialog = new ProgressDialog(mContext,"正在尝试连接,请稍等");
                    progressDialog.show();
                    TYHelper.getToken(new TYHelper.DeviceTokenListener() {
                        @Override
                        public void getToken(String token) {
                            LogUtils.e("gwbind","token received");
                            TYHelper.bindGw(mContext, token, new TYHelper.BindGWListener() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    ToastUtils.showShort("errorCode---" + errorCode + "errorMsg---" + errorMsg);
                                    progressDialog.dismiss();
                                }
                                @Override
                                public void onActiveSuccess(DeviceBean devResp) {
                                    L.e(TAG, " devResp: " + devResp.getDevId());
                                    String deviceBean = JSON.toJSONString(devResp);
                                    // Stored in the slot getTuyaGw reads, so it becomes the second
                                    // (wired) dialog option the next time this screen opens.
                                    IndoorunitSharePreference.getInstance().setTuyaGw(deviceBean);
                                    ToastUtils.showShort("绑定网关成功");
                                    if (tvZigbeeInfo != null) {
                                        tvZigbeeInfo.setText("当前网关状态:已连接");
                                    }
                                    // These are the same two fields the dialog sets, so Add now
                                    // targets the newly bound gateway rather than anything read in
                                    // initData.
                                    isHaveGw = true;
                                    tuyaGw = devResp;
                                    tvZigbeeAdd.setEnabled(true);
                                    // The same event code 8001 is also posted after a sub-device
                                    // is added, so both outcomes reach the same EventBus
                                    // subscribers.
                                    EventBus.getDefault().post(new EventBean(8001));
                                    progressDialog.dismiss();
                                }
                                @Override
                                public void onStep(String step, Object data) {
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            ToastUtils.showShort("errorCode---" + errorCode + "errorMsg---" + errorMsg);
                            progressDialog.dismiss();
                        }
                    });

                }else {
                    ToastUtils.showShort("已绑定网关");
                }
                break;
            case R.id.tv_zigbee_add:
                if (isHaveGw){
                    // tuyaGw is non-null here because every place that sets isHaveGw to true also
                    // assigns tuyaGw.
                    LogUtils.e(tuyaGw+"--"+tuyaGw.getDevId());
                    final ProgressDialog progressDialog = new ProgressDialog(mContext,"正在尝试连接,请稍等");
                    progressDialog.show();
                    // Only the gateway's device id is passed. On success the screen finishes; on
                    // error it stays open with the same gateway selected, so Add can be tried
                    // again.
                    TYHelper.bindGwDevice(tuyaGw.getDevId(), new ITuyaSmartActivatorListener() {
                        @Override
                        public void onStep(String step, Object data) {}
                        @Override
                        public void onActiveSuccess(DeviceBean devResp) {
                            ToastUtils.showShort("设备"+devResp.name + "添加成功");
                            EventBus.getDefault().post(new EventBean(8001));
                            progressDialog.dismiss();
                            finish();
                        }
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            ToastUtils.showShort("errorCode---" + errorCode + "errorMsg---" + errorMsg);
                            LogUtils.e("errorCode---" + errorCode + "errorMsg---" + errorMsg);
                            progressDialog.dismiss();
                        }
                    });
                }else {
                    ToastUtils.showShort("请先绑定网关");
                }
                break;
        }
    }
}
