/*
 * Builds a device's panel from the SDK's cached DeviceBean. initData looks the device up by id,
 * creates a device handle and registers a listener, and showDps rebuilds every row from the bean's
 * schema map and current data-point values. Commands go through send, which publishes a one-entry
 * data-point map. The screen never edits a row itself; it redraws when the device reports back or
 * when a send fails. mTuyaDevice is shared by send and onDestroy, which unregisters and releases
 * it.
 */
package com.torronix.aomacommunity.framework.tuya.deviceinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.home.DeviceListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The panel of one device (extra DeviceListFragment.INTENT_DEVID): a row per data point with its
 * current value. A settable point gets a control, a switch (bool), -/+ by the step (value) or the
 * previous/next value of its range (enum), which sends the new value to the device. The rows
 * follow what the device reports.
 */
public class CommonDeviceDebugActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout llBack;
    TextView tvLeftName;
    TextView tvActivityName;
    TextView tvDeviceState;
    LinearLayout llDpList;

    private String mDevId;
    private ITuyaDevice mTuyaDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        llBack = findViewById(R.id.ll_back);
        tvLeftName = findViewById(R.id.tv_left_name);
        tvActivityName = findViewById(R.id.tv_activity_name);
        tvDeviceState = findViewById(R.id.tv_device_state);
        llDpList = findViewById(R.id.ll_dp_list);
        llBack.setOnClickListener(this);
        tvLeftName.setText("返回");
    }

    protected void initData() {
        mDevId = getIntent().getStringExtra(DeviceListFragment.INTENT_DEVID);
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        // A device unknown to the cache ends the screen before any listener is registered, which
        // leaves mTuyaDevice null for onDestroy.
        if (bean == null) {
            ToastUtils.showShort("设备没找到");
            finish();
            return;
        }
        tvActivityName.setText(bean.getName());
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // Data-point, online and info updates all redraw the whole list; network status changes
        // are ignored.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                showDps();
            }

            @Override
            public void onRemoved(String devId) {
                ToastUtils.showShort("设备已被移除");
                finish();
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                showDps();
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                showDps();
            }
        });
        // The first draw uses the cached values, without waiting for the device to report.
        showDps();
    }

    private void showDps() {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        // The device can leave the cache between an update and this redraw; the panel is then left
        // as it was.
        if (bean == null) {
            return;
        }
        tvDeviceState.setText(Boolean.TRUE.equals(bean.getIsOnline()) ? R.string.ty_online : R.string.ty_offline);
        // Rows are rebuilt rather than updated, so each control's targets come from the latest
        // values.
        llDpList.removeAllViews();
        for (SchemaBean schema : bean.getSchemaMap().values()) {
            llDpList.addView(dpRow(schema, bean.getDps().get(schema.getId())));
        }
        if (bean.getSchemaMap().isEmpty()) {
            TextView none = new TextView(this);
            none.setText(R.string.ty_no_dp);
            llDpList.addView(none);
        }
    }

    private View dpRow(final SchemaBean schema, Object value) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_tuya_dp, llDpList, false);
        TextView tvValue = row.findViewById(R.id.tv_dp_value);
        Switch swDp = row.findViewById(R.id.sw_dp);
        Button btnMinus = row.findViewById(R.id.btn_dp_minus);
        Button btnPlus = row.findViewById(R.id.btn_dp_plus);
        ((TextView) row.findViewById(R.id.tv_dp_name)).setText(schema.getName());
        // Only points whose mode contains a w, such as rw but not ro, get a control.
        boolean settable = schema.getMode().contains("w");
        JSONObject property = JSON.parseObject(schema.getProperty());
        switch (schema.getSchemaType()) {
            case "bool":
                tvValue.setText(Boolean.TRUE.equals(value) ? "开" : "关");
                swDp.setVisibility(settable ? View.VISIBLE : View.GONE);
                swDp.setChecked(Boolean.TRUE.equals(value));
                // The listener is set after setChecked, so drawing the row sends nothing; only a
                // user toggle publishes.
                swDp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        send(schema.getId(), isChecked);
                    }
                });
                break;
            case "value":
                int min = property.getIntValue("min");
                int max = property.getIntValue("max");
                // A missing or 0 step becomes 1, so the buttons still move the value.
                int step = Math.max(1, property.getIntValue("step"));
                // A missing or non-numeric value shows as min.
                int current = value instanceof Number ? ((Number) value).intValue() : min;
                String unit = property.getString("unit");
                tvValue.setText(current + (unit == null ? "" : unit));
                // Targets are clamped to the range. With min 0, max 100, step 10 and current 95,
                // minus sends 85 and plus sends 100; at max, plus sends max again.
                steps(schema.getId(), settable, btnMinus, Math.max(min, current - step), btnPlus, Math.min(max, current + step));
                break;
            case "enum":
                JSONArray range = property.getJSONArray("range");
                // A value not in the range gives index -1, which is treated as 0.
                int i = Math.max(0, range.indexOf(value));
                tvValue.setText(String.valueOf(value));
                // Neighbours wrap around. With range [low, mid, high] and value low, minus sends
                // high and plus sends mid; adding size before subtracting 1 keeps the index from
                // going negative.
                steps(schema.getId(), settable, btnMinus, range.get((i + range.size() - 1) % range.size()),
                        btnPlus, range.get((i + 1) % range.size()));
                break;
            // Other types only show their value as text.
            default:
                tvValue.setText(String.valueOf(value));
                break;
        }
        return row;
    }

    /**
     * Hides both buttons for a point that can't be written; the values to send are fixed when the
     * row is built.
     */
    private void steps(final String dpId, boolean settable, Button minus, final Object down, Button plus, final Object up) {
        minus.setVisibility(settable ? View.VISIBLE : View.GONE);
        plus.setVisibility(settable ? View.VISIBLE : View.GONE);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(dpId, down);
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(dpId, up);
            }
        });
    }

    /**
     * Sends {"dpId": value}; the row changes when the device reports the new value.
     */
    private void send(String dpId, Object value) {
        // The map holds one entry only; for example, a bool point with id 1 turned on is sent as
        // {"1":true}.
        Map<String, Object> dps = new HashMap<>();
        dps.put(dpId, value);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                ToastUtils.showShort(error);
                // Redrawing puts the row back to the device's reported value; for example, a
                // switch flipped locally returns to its old state.
                showDps();
            }

            // Nothing to do here: the device's update arrives through the listener and redraws the
            // row.
            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initData finished early.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_common_device_debug;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
