/*
 * Lists the current home's devices that can serve as scene conditions or scene tasks. initData
 * copies the stored home id into the static SpConstants.HOME_ID, registers on the Tuya SDK event
 * bus and then calls getDevList. getDevList reads the "is_condition" extra and asks the scene
 * manager for either the condition or the task device list, showing the list or an empty view
 * depending on the result. Tapping a device opens OperateorListActivity with the mode flag and the
 * device id. The screen closes on back or on a ScenePageCloseModel event.
 */
package com.torronix.aomacommunity.framework.tuya.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.adapter.DeviceChooseAdapter;
import com.torronix.aomacommunity.framework.tuya.event.ScenePageCloseEvent;
import com.torronix.aomacommunity.framework.tuya.event.ScenePageCloseModel;
import com.torronix.aomacommunity.framework.tuya.helper.ActivityUtils;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.SpConstants;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DeviceChooseActivity extends BaseActivity implements DeviceChooseAdapter.OnItemClickListener, ScenePageCloseEvent, View.OnClickListener {

    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    /**
     * Shown instead of the RecyclerView when the SDK returns no devices.
     */
    RelativeLayout mEmptyView;
    TextView tvNoneContent;
    ImageView ivNoneData;
    RecyclerView mRcv_devices;
    private DeviceChooseAdapter mAdapter;

    /**
     * Intent extra key under which the chosen device's id is passed to OperateorListActivity.
     */
    public static final String DEV_ID = "dev_id";
    /**
     * Assigned in getDevList before the request is made and read again in getDeviceOperatorList,
     * so a tapped device carries the mode that produced the list.
     */
    private boolean isCondition;
    private Activity mAc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeftName = (TextView) findViewById(R.id.tv_left_name);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvTopRight = (TextView) findViewById(R.id.tv_top_right);
        mEmptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        tvNoneContent = (TextView) findViewById(R.id.tv_none_content);
        ivNoneData = (ImageView) findViewById(R.id.iv_none_data);
        mRcv_devices = (RecyclerView) findViewById(R.id.rcv_devices);
        llBack.setOnClickListener(DeviceChooseActivity.this);
        tvActivityName.setText("选择设备");
        tvLeftName.setText("返回");
        mAc = DeviceChooseActivity.this;
        initAdapter();
        initPresenter();
    }

    private void initAdapter() {
        mRcv_devices.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceChooseAdapter(this);
        mRcv_devices.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Switches visibility to the list and hands the devices to the adapter.
     */
    public void showDevices(List<DeviceBean> deviceBeans) {
        mEmptyView.setVisibility(View.GONE);
        mRcv_devices.setVisibility(View.VISIBLE);
        mAdapter.setDatas(deviceBeans);
    }

    /**
     * Hides the list and shows the empty view without changing the adapter's data.
     */
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRcv_devices.setVisibility(View.GONE);
    }

    /**
     * HOME_ID must be assigned before getDevList runs, because both scene-manager requests read
     * it. HOME_ID is static, so this assignment is also seen by other code using SpConstants.
     */
    protected void initData() {

        SpConstants.HOME_ID = IndoorunitSharePreference.getInstance().getTuyaHomeId();
        Log.e("tuya_scene", "homeid=====" + SpConstants.HOME_ID);
        TuyaSdk.getEventBus().register(this);
        getDevList();
    }

    private void initPresenter() {

    }

    /**
     * Both branches use the same handling: a null or empty result shows the empty view, any other
     * result fills the list, and an error shows only a toast without changing either view.
     */
    private void getDevList() {
        isCondition = mAc.getIntent().getBooleanExtra("is_condition", false);
        if (isCondition) {
            TuyaHomeSdk.getSceneManagerInstance()
                    .getConditionDevList(SpConstants.HOME_ID, new ITuyaResultCallback<List<DeviceBean>>() {
                        @Override
                        public void onSuccess(List<DeviceBean> result) {
                            Log.e("tuya_scene", "result=====" + result);
                            if (result == null || result.isEmpty()) {
                                showEmpty();
                            } else {
                                showDevices(result);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            ToastUtils.showShort(errorMsg);
                        }
                    });
        } else {
            TuyaHomeSdk.getSceneManagerInstance().getTaskDevList(SpConstants.HOME_ID, new ITuyaResultCallback<List<DeviceBean>>() {
                @Override
                public void onSuccess(List<DeviceBean> result) {
                    Log.e("tuya_scene", "result=====" + result);
                    if (result == null || result.isEmpty()) {
                        showEmpty();
                    } else {
                        showDevices(result);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                }
            });
        }
    }

    /**
     * Each tap goes straight to that device's operation list.
     */
    @Override
    public void onItemClick(DeviceBean deviceBean) {
        getDeviceOperatorList(deviceBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    /**
     * 跳转设备操作列表页面
     *
     * @param deviceBean DeviceBean
     */
    public void getDeviceOperatorList(DeviceBean deviceBean) {
        // Forwards the same mode flag under "is_condition" together with the device id under
        // DEV_ID.
        Intent intent = new Intent(mAc, OperateorListActivity.class);
        intent.putExtra("is_condition", isCondition);
        intent.putExtra(DEV_ID, deviceBean.getDevId());
        ActivityUtils.startActivity(mAc, intent, 0, false);
    }


    /**
     * mAc refers to this activity, so this closes the screen when any part of the scene flow posts
     * a page-close event.
     */
    @Override
    @Subscribe
    public void onEvent(ScenePageCloseModel event) {
        mAc.finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_device_choose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
