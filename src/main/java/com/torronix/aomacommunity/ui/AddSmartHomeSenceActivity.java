/*
 * Builds a smart-home scene from devices reported through the serial object. Devices arrive by
 * broadcast, and the user toggles rows to pick them, names the scene and submits. deviceInfoList
 * mirrors the adapter's rows and addSenceList holds the picked entries; both are matched by uid.
 * Submitting makes one addDeviceToSence call per picked device, from the last entry to the first.
 * Each call's return value is posted to handler, which starts the next call only when that value
 * is positive. The device list is requested at the end of onCreate, after the receiver for the
 * device broadcast is registered.
 */
package com.torronix.aomacommunity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.holder.SmartHomeAddDevicesHolder;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddSmartHomeSenceActivity extends BaseActivity implements View.OnClickListener  {


    private EditText addName;//情景名称
    private DevicesReceiveBroadCast devicesReceiveBroadCast;
    private List<DeviceInfo> deviceInfoList;//设备信息
    private List<DeviceInfo> addSenceList;//选中的情景设备
    private DevicesAdapter devicesAdapter;
    private Button submit;//提交按钮
    private Button cancel;//取消按钮
    private EasyRecyclerView easyRecyclerView;
    private TopBarView topBarView;
    private TextView textMiddle;
    private NetBarView netBarView;
    /**
     * The number of existing scenes, read from the SenceSize extra (0 if it is absent);
     * setAddSence uses it to build the scene id byte.
     */
    private int senceNum = 0;//情景数
    /**
     * Index in addSenceList of the next device to send. It counts down from size-1, and reaching
     * -1 ends the sequence.
     */
    private int count;//添加设备数目
    private Handler handler;

    private TextView textRight;

    @Override

    public int getContentLayoutId() {
        return R.layout.activity_add_smart_home_sence;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = findViewById(R.id.smarthome_add_sence_top_bar);
        View topBarMiddle = topBarView.getTopBarMiddle();
        textMiddle = topBarMiddle.findViewById(R.id.top_bar_text_title);
        textMiddle.setText(R.string.smarthome_menu_sence_add);
        netBarView = findViewById(R.id.smarthome_sence_net_bar);
        enabledNetBar(netBarView);//设置NetBar

        addName = findViewById(R.id.smart_home_sence_edittext);

        submit = findViewById(R.id.smart_home_add_sence_submit);
        cancel = findViewById(R.id.smart_home_add_sence_cancel);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        easyRecyclerView = findViewById(R.id.smart_home_add_sence_easyrecycleview);
        senceNum = getIntent().getIntExtra("SenceSize", 0);
        deviceInfoList = new ArrayList<>();
        addSenceList = new ArrayList<>();
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int dividerHeight = 2;//分割线高度
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY, dividerHeight, 1, 0);
        easyRecyclerView.addItemDecoration(itemDecoration);
        devicesAdapter = new DevicesAdapter(this);
        // deviceInfoList is still empty here, so the list starts empty and rows appear as device
        // broadcasts arrive.
        devicesAdapter.addAll(deviceInfoList);
        easyRecyclerView.setAdapterWithProgress(devicesAdapter);
        devicesAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (addSenceList != null) {
                    // The device's own flag holds the selection. Deselecting removes the entry
                    // with the same uid, and selecting appends it. The uid acts as the key.
                    deviceInfoList.get(position).setBackgrountState(!deviceInfoList.get(position).isBackgrountState());

                    // The removal only acts when the row has just been deselected, and it stops at
                    // the first uid match, so at most one entry is removed per click.
                    for (int i = 0; i < addSenceList.size(); i++) {
                        if (!deviceInfoList.get(position).isBackgrountState()) {
                            if (addSenceList.get(i).getUId() == deviceInfoList.get(position).getUId()) {
                                addSenceList.remove(i);
                                break;
                            }
                        }
                    }
                    // A newly selected device is appended, so addSenceList keeps selection order
                    // and setAddSence later sends the last-selected device first.
                    if (deviceInfoList.get(position).isBackgrountState()) {
                        addSenceList.add(deviceInfoList.get(position));
                    }

                    //通知界面更新
                    devicesAdapter.update(deviceInfoList.get(position), position);


                }
            }
        });
        devicesReceiveBroadCast = new DevicesReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_DEVICES");
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_GATAWAY");
        registerReceiver(devicesReceiveBroadCast, intentFilter);


        // Created in onCreate, this handler runs on the main thread, so every scene step and its
        // toasts execute on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is the value addDeviceToSence returned. A positive value sends the next
                // device; 0 or a negative value shows an error toast and stops the sequence, so
                // the remaining devices are not sent.
                if (msg.what > 0) {//设备在线
                    setAddSence(addName.getText().toString().trim());
                } else if (msg.what == 0) {//设备离线
                    ToastUtils.showMessage(R.string.smarthome_menu_sence_add_device_offline_error);
                } else {
                    ToastUtils.showMessage(R.string.smarthome_menu_sence_add_device_offline_error0);
                }
            }
        };
        AomaCommunity.getInstance().getSerial().getDevices(); //初始化赋值给队列通知界面更新，

    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            // The name is trimmed, so a name made only of spaces gets the name error before the
            // device selection is checked.
            if (addName.getText().toString().trim().length() > 0) {
                if (addSenceList != null && addSenceList.size() > 0) {

                    // Sending starts from the last selected device. For example, with 3 devices
                    // count becomes 2, setAddSence sends indices 2, 1 and 0, and the call after
                    // that shows the success toast.
                    count = addSenceList.size() - 1;

                    int LinkSize = addSenceList.size();
                    LogUtils.info(AddSmartHomeSenceActivity.class, "addSenceList size=====>" + LinkSize);
                    setAddSence(addName.getText().toString().trim());

                } else {
                    ToastUtils.showMessage(R.string.smarthome_menu_sence_add_device_error);
                }

            } else {
                ToastUtils.showMessage(R.string.smarthome_menu_sence_add_name_error);
            }
        } else if (v == cancel) {
            // The row highlight flags are reset and addSenceList is emptied.
            if ((addSenceList != null) && (addSenceList.size()) > 0) {
                addSenceList.clear();
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    // Only rows that are still flagged are reset and refreshed; unselected rows
                    // are not redrawn.
                    if (deviceInfoList.get(i).isBackgrountState()) {
                        deviceInfoList.get(i).setBackgrountState(false);
                        devicesAdapter.update(deviceInfoList.get(i), i);
                    }
                }
            }

        }

    }

    /**
     * Sends the device at addSenceList[count] to the scene named GroupName and decrements count;
     * the next step is triggered from handler, not from here. The final argument is the scene id,
     * senceNum plus the number of picked devices cast to a byte. For example, 4 existing scenes
     * and 2 devices give 6, while a sum of 200 wraps to -56.
     */
    private void setAddSence(String GroupName) {
        if (count >= 0) {
            int Delay = AomaCommunity.getInstance().getSerial().addDeviceToSence(GroupName, addSenceList.get(count).getUId(), addSenceList.get(count).getDeviceId(), addSenceList.get(count).getDeviceState(), (byte) 100, (byte) 100, (byte) 100, 0, (byte) 0x00, (byte) (senceNum + addSenceList.size()));
            count = count - 1;
            // The result is posted with no delay, so the next step runs on a later pass of the
            // main loop instead of recursing here.
            handler.sendMessageDelayed(handler.obtainMessage(Delay), 0);
        } else {
            // A count below zero means every picked device has been sent.
            ToastUtils.showMessage(R.string.smarthome_menu_sence_add_device_sucess);
        }
    }

//自定义列表适配器，继承 RecyclerArrayAdapter 。。。

    private class DevicesAdapter extends RecyclerArrayAdapter<DeviceInfo> {
        public DevicesAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses SmartHomeAddDevicesHolder, whatever the viewType.
            return new SmartHomeAddDevicesHolder(parent);
        }
    }

//设备信息广播，接收处理函数

    class DevicesReceiveBroadCast extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The filter is registered for two actions, but only the device action has a case
            // here; the gateway action passes through the switch with no effect.
            switch (action) {
                case "AOMASMARTHOME_ACTION_GET_DEVICES":
                    // Only a new device empties the adapter and refills it with the whole list.
                    DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
                    boolean isNew = true;
                    for (int i = 0; i < deviceInfoList.size(); i++) {
                        // A device is treated as a duplicate when its uid matches an existing
                        // entry.
                        if (deviceInfoList.get(i).getUId() == deviceInfo.getUId()) {
                            isNew = false;
                        }
                    }
                    // Rebuilding the adapter from deviceInfoList keeps each row's position equal
                    // to its list index, which onItemClick relies on when it reads
                    // deviceInfoList.get(position).
                    if (isNew) {
                        deviceInfoList.add(deviceInfo);
                        devicesAdapter.removeAll();
                        devicesAdapter.addAll(deviceInfoList);
                    }
                    break;
            }
        }
    }


}
