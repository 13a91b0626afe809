/*
 * Lists the smart-home devices reported by the gateway and lets the user rename them or start
 * adding new ones. onCreate shows a loading dialog, asks the serial link for devices, and
 * schedules a 2-second handler message that closes the dialog if no device reply has done so
 * first. Each broadcast with action AOMASMARTHOME_ACTION_GET_DEVICES is appended to both
 * deviceInfoList and the adapter unless its uid is already listed, so a list position means the
 * same device in both. Renaming edits the entry at that position, refreshes its row and sends the
 * new name through ChangeDeviceName, while the top-bar button opens an info dialog and calls
 * permitJoin.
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
import android.widget.ImageView;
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
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.SmartHomeChoiceDialog;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.holder.SmartHomeDevicesHolder;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居设备列表界面
 */
public class SmartHomeDevicesActivity extends BaseActivity implements View.OnClickListener
{

    private TopBarView topBarView;
    private TextView textMiddle;
    /**
     * Top-bar right icon, used here as the add-device button; onClick compares the clicked view
     * against this reference.
     */
    private ImageView topBarRight;

    private NetBarView netBarView;
    private LoadingDialog dialog;

    private EasyRecyclerView easyRecyclerView;
    private DevicesAdapter devicesAdapter;
    /**
     * Holds the same devices as the adapter in the same order; the rename handler indexes it with
     * the adapter position, so every add has to go to both collections.
     */
    private List<DeviceInfo> deviceInfoList;

    /**
     * Registered in onCreate through BaseActivity, which wraps it and releases the wrapper in its
     * own onDestroy.
     */
    private DevicesReceiveBroadCast receiveBroadCast;
    /**
     * Main-thread handler whose only job is the what == 1 fallback that closes the loading dialog.
     */
    private Handler handler;

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_smarthome_devices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.info(SmartHomeDevicesActivity.class, "onCreate======================>");
        topBarView = (TopBarView) findViewById(R.id.smarthome_devices_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        topBarRight = (ImageView) topBarView.getTopBarRight().findViewById(R.id.top_bar_orcode_right);
        textMiddle.setText(R.string.smarthome_devices_topbar_title);
        topBarRight.setBackgroundResource(R.drawable.icon_top_bar_add_right);

        netBarView = (NetBarView) findViewById(R.id.smarthome_devices_net_bar);
        enabledNetBar(netBarView);
        dialog = new LoadingDialog(this);
        topBarRight.setOnClickListener(this);

        // Listens for device reports; the GATAWAY action is registered too, but its case does
        // nothing.
        receiveBroadCast = new DevicesReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_DEVICES");
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_GATAWAY");
        registerReceiver(receiveBroadCast, intentFilter);

        easyRecyclerView = (EasyRecyclerView) findViewById(R.id.smart_home_devices_easyrecycleview);
        deviceInfoList = new ArrayList<>();
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerDecoration dividerDecoration = new DividerDecoration(Color.GRAY, 2, 1, 0);
        easyRecyclerView.addItemDecoration(dividerDecoration);
        devicesAdapter = new DevicesAdapter(this);
        // deviceInfoList is still empty at this point, so this adds no rows; rows arrive later
        // through the receiver.
        devicesAdapter.addAll(deviceInfoList);
        easyRecyclerView.setAdapterWithProgress(devicesAdapter);
        // position is the adapter position of the tapped row and, because both collections are
        // filled together, also the index into deviceInfoList.
        devicesAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final int position)
            {
                final SmartHomeChoiceDialog smartHomeChoiceDialog = new SmartHomeChoiceDialog(SmartHomeDevicesActivity.this);
                smartHomeChoiceDialog.setTitle(R.string.smarthome_device_set);
                smartHomeChoiceDialog.setInfo(R.string.smarthome_device_info);
                smartHomeChoiceDialog.getCancel().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        smartHomeChoiceDialog.dismiss();
                    }
                });
                // Edit only reveals the name field and the submit button; nothing changes until
                // submit is pressed.
                smartHomeChoiceDialog.getEdit().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        smartHomeChoiceDialog.getEditText().setVisibility(View.VISIBLE);
                        smartHomeChoiceDialog.getSubmit().setVisibility(View.VISIBLE);
                    }
                });
                smartHomeChoiceDialog.getSubmit().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The text is trimmed first, so input made only of spaces counts as empty
                        // and is refused with a toast.
                        String string = smartHomeChoiceDialog.getEditText().getText().toString().trim();
                        if( string != null && string.length() > 0 )
                        {
                            // The local model, the visible row and the gateway are updated in that
                            // order; the name is sent as the bytes that getBytes() produces in the
                            // platform default charset.
                            deviceInfoList.get(position).setDeviceName(string);
                            devicesAdapter.update(deviceInfoList.get(position), position);
                            AomaCommunity.getInstance().getSerial().ChangeDeviceName(deviceInfoList.get(position), string.getBytes());
                        }
                        else
                        {
                            ToastUtils.showMessage("名称不能为空");
                        }
                        // The dialog closes on both paths, so after an empty name the user has to
                        // reopen it to try again.
                        smartHomeChoiceDialog.dismiss();
                    }
                });
                smartHomeChoiceDialog.show();
            }
        });

        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Message 1 is the 2000 ms fallback posted below; it only closes the dialog if a
                // device broadcast has not already done so.
                if( msg.what == 1 )
                {
                    if( dialog != null && dialog.isShowing() )
                    {
                        dialog.dismiss();
                    }
                }
            }
        };
        // The dialog is shown before the request so it covers the wait; whichever comes first, the
        // first device broadcast or the 2-second message, dismisses it.
        dialog.setText(R.string.loading_dialog_text_response);
        dialog.show();
        handler.sendMessageDelayed(handler.obtainMessage(1), 2000);
        AomaCommunity.getInstance().getSerial().getDevices();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View view)
    {
        if( view == topBarRight )
        {
            // Add-device prompt with only cancel and the info text; submit is INVISIBLE rather
            // than GONE, so its slot still takes layout space.
            SmartHomeChoiceDialog smartHomeChoiceDialog = new SmartHomeChoiceDialog(this);
            smartHomeChoiceDialog.getTitle().setText(R.string.smarthome_devices_add_dialog_title);
            smartHomeChoiceDialog.getInfo().setText(R.string.smarthome_devices_add_dialog_info);
            smartHomeChoiceDialog.getCancel().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    smartHomeChoiceDialog.dismiss();
                }
            });
            smartHomeChoiceDialog.getDel().setVisibility(View.GONE);
            smartHomeChoiceDialog.getEdit().setVisibility(View.GONE);
            smartHomeChoiceDialog.getSubmit().setVisibility(View.INVISIBLE);
            smartHomeChoiceDialog.show();
            // permitJoin runs as soon as the dialog opens and does not wait for any button; cancel
            // only closes the dialog.
            AomaCommunity.getInstance().getSerial().permitJoin();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Array adapter whose rows are built by SmartHomeDevicesHolder; its items are added in step
     * with deviceInfoList.
     */
    private class DevicesAdapter extends RecyclerArrayAdapter<DeviceInfo>
    {
        public DevicesAdapter(Context context)
        {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new SmartHomeDevicesHolder(parent);
        }
    }

    /**
     * Turns each device broadcast into at most one new row.
     */
    class DevicesReceiveBroadCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            switch( action )
            {
                case "AOMASMARTHOME_ACTION_GET_DEVICES":
                    // The device arrives as a Serializable extra under "dinfo"; the trimmed name
                    // is used only for the log line, and the stored object keeps its name as
                    // received.
                    DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
                    String s = deviceInfo.getDeviceName().trim();
                    LogUtils.info(SmartHomeDevicesActivity.class, "deviceInfo.getDeviceName().trim()===>" + s);
                    boolean add = true;
                    // Devices are matched by uid, so a second device with the same name is kept.
                    for( int i = 0; i < deviceInfoList.size(); i++ )
                    {
                        if( deviceInfoList.get(i).getUId() == deviceInfo.getUId() )
                        {
                            add = false;
                        }
                    }
                    // Adding to both collections together keeps indices aligned, e.g. a third
                    // distinct device lands at index 2 in deviceInfoList and at position 2 in the
                    // adapter.
                    if( add )
                    {
                        deviceInfoList.add(deviceInfo);
                        devicesAdapter.add(deviceInfo);
                    }
                    // The first device reply closes the loading dialog early; later replies find
                    // it already hidden.
                    if( dialog != null && dialog.isShowing() )
                    {
                        dialog.dismiss();
                    }
                    break;
                // Gateway broadcasts pass the filter but are ignored here.
                case "AOMASMARTHOME_ACTION_GET_GATAWAY":
                    break;
                default:
                    break;
            }
        }
    }
}
