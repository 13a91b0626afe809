/*
 * Binds a gateway and then adds a sub-device to it, keeping the gateway in preferences instead of
 * in a field. The config button fetches a token, binds through TYHelper.bindGw and saves the
 * result with setTuyaGw, then sets isHaveGw. The Add button reads getTuyaGw on each click, so a
 * gateway bound on an earlier visit also works. It passes that gateway's device id to
 * TYHelper.bindGwDevice, and on success posts an EventBean with code 8001 and finishes.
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

import org.greenrobot.eventbus.EventBus;

public class AddAdviceActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    TextView tvZigbeeConfig;
    TextView tvZigbeeAdd;
    TextView tvZigbeeInfo;

    private static final String TAG = "AddAdviceActivity";
    /**
     * Only stops the config button from binding twice in one visit. It starts false each time the
     * screen opens and is never read by Add, which checks the stored gateway instead.
     */
    private boolean isHaveGw=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        tvActivityName.setText("绑定网线网关设备");
        tvLeftName.setText("返回");
    }

    /**
     * Nothing to load here, because the stored gateway is read at click time in onClick.
     */
    protected void initData() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_advice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_zigbee_config:
                if (!isHaveGw){
                    // This dialog is closed only inside the token and bind callbacks, so each
                    // result there has to dismiss it or it stays on screen.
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
                                    // Written to the same slot that Add reads, so a later Add
                                    // click uses this gateway and replaces any gateway stored
                                    // before.
                                    IndoorunitSharePreference.getInstance().setTuyaGw(deviceBean);
                                    ToastUtils.showShort("绑定网关成功");
                                    tvZigbeeInfo.setText("当前网关状态:已连接");
                                    // Unlike the stored gateway, this flag is not persisted, so
                                    // reopening the screen allows binding again.
                                    isHaveGw = true;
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
                // Read fresh on each click. Null means no gateway has been stored, so the click
                // only shows a toast and stops.
                DeviceBean tuyaGw = IndoorunitSharePreference.getInstance().getTuyaGw();
                if (tuyaGw == null) {
                    ToastUtils.showShort("请先绑定网关");
                    break;
                }
                LogUtils.e(tuyaGw+"--"+tuyaGw.getDevId());
                final ProgressDialog progressDialog = new ProgressDialog(mContext,"正在尝试连接,请稍等");
                progressDialog.show();
                // On success the event with code 8001 is posted before the screen finishes; on
                // error the screen stays open so Add can be tried again.
                TYHelper.bindGwDevice(tuyaGw.getDevId(), new ITuyaSmartActivatorListener() {
                    @Override
                    public void onStep(String step, Object data) {
                    }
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
                        progressDialog.dismiss();
                    }
                });
                break;
        }
    }
}
