/*
 * Lists the community's IP cameras in an expandable list, one group per device with its channel
 * rows marked online or offline, and opens a live view when an online channel is tapped. onCreate
 * works out a type from two intent extras, sets the title and adapter, and calls doIpCameraQuery.
 * That query posts a signed request, filters the returned rows into monitorList by type, then
 * calls doGetAccessToken. The login reply then starts doGetDeviceAt, which walks monitorList one
 * device at a time, adding a group to deviceList for each reply and refreshing the adapter. The
 * Handlers are created on the main thread, so every callback updates the shared lists and views on
 * that thread.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.IpCameraQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.torronix.aomacommunity.framework.utility.lcutils.LeChengTask_lg;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：监控活动
 */
public class MonitorIpCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Caches the group row's views in the row's tag so a recycled row skips findViewById.
     */
    private static class ViewHolderGroup {
        public TextView textDevice;
        public ImageView imageIcon;
    }

    /**
     * Caches the child row's text view in the row's tag, the same way as the group holder.
     */
    private static class ViewHolderChild {
        public TextView textChannel;
    }

    /**
     * Reads the deviceList field on every call rather than a copy, so replacing or growing that
     * list shows up after notifyDataSetChanged; groups are devices and children are their
     * channels, and groups built by doGetDeviceAt hold exactly one channel.
     */
    private class DeviceAdapter extends BaseExpandableListAdapter {
        public int getGroupCount() {
            return deviceList.size();
        }

        public int getChildrenCount(int i) {
            return deviceList.get(i).channels.size();
        }

        public Object getGroup(int i) {
            return deviceList.get(i);
        }

        public Object getChild(int i, int j) {
            return deviceList.get(i).channels.get(j);
        }

        /**
         * Ids are plain positions; hasStableIds returns false, so the list does not keep them
         * across data changes.
         */
        public long getGroupId(int i) {
            return i;
        }

        public long getChildId(int i, int j) {
            return j;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * flag is the expanded state: an expanded group shows the opened icon, a collapsed one the
         * closed icon, and the text is the device name stored by doGetDeviceAt.
         */
        public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) {
            ViewHolderGroup viewholdergroup;
            if (view == null) {
                view = LayoutInflater.from(MonitorIpCameraActivity.this).inflate(R.layout.layout_monitor_item_group, null);
                viewholdergroup = new ViewHolderGroup();
                viewholdergroup.textDevice = (TextView) view.findViewById(R.id.monitor_item_group_text_device);
                viewholdergroup.imageIcon = (ImageView) view.findViewById(R.id.monitor_item_group_image_icon);
                view.setTag(viewholdergroup);
            } else {
                viewholdergroup = (ViewHolderGroup) view.getTag();
            }
            LeChengTask_lg.ResponseData responsedata = deviceList.get(i);
            viewholdergroup.textDevice.setText(responsedata.name);
            if (flag) {
                viewholdergroup.imageIcon.setImageResource(R.drawable.icon_group_opened);
            } else {
                viewholdergroup.imageIcon.setImageResource(R.drawable.icon_group_closed);
            }
            return view;
        }

        /**
         * The label is the channel string, a space, the 1-based child index, a full-width colon,
         * then the online or offline string; for j = 0 on an online channel it reads "<channel> 1：
         * <online>".
         */
        public View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup) {
            ViewHolderChild viewholderchild;
            LeChengTask_lg.ResponseData.Channel channel = null;
            if (view == null) {
                view = LayoutInflater.from(MonitorIpCameraActivity.this).inflate(R.layout.layout_monitor_item_child, null);
                viewholderchild = new ViewHolderChild();
                viewholderchild.textChannel = (TextView) view.findViewById(R.id.monitor_item_child_text_channel);
                view.setTag(viewholderchild);
            } else {
                viewholderchild = (ViewHolderChild) view.getTag();
            }
            // A failed lookup is logged rather than thrown, and channel keeps its null start
            // value.
            try {
                channel = deviceList.get(i).getChannels().get(j);
            } catch (Exception e2) {
                e2.printStackTrace();
                String info = e2 + "";
                LogUtils.info(MonitorIpCameraActivity.class, "getChildView e ====》" + info);
            }
            viewholderchild.textChannel.setText((new StringBuilder(String.valueOf(getString(R.string.monitor_ip_camera_text_channel)))).append(" ").append(j + 1).append("： ").append(channel.channelOnline ? getString(
                    R.string.monitor_ip_camera_text_online) : getString(R.string.monitor_ip_camera_text_offline)).toString());
            return view;
        }

        /**
         * Must return true, or the list would not deliver taps to the child click listener set in
         * onCreate.
         */
        public boolean isChildSelectable(int i, int j) {
            return true;
        }
    }

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;
    private ExpandableListView listView;
    private LoadingDialog dialog;
    /**
     * Holds "1", "3" or "4" once onCreate has run, and onSuccess uses it to pick which query rows
     * to keep.
     */
    private String type;
    /**
     * Groups shown by the adapter; doGetAccessToken swaps in a fresh list after each login, so
     * devices from an earlier pass are not repeated.
     */
    private ArrayList<LeChengTask_lg.ResponseData> deviceList;
    private DeviceAdapter adapter;
    /**
     * Query rows kept after filtering by type; doGetDeviceAt reads them by index.
     */
    private ArrayList<IpCameraQuery.Monitor> monitorList;
    /**
     * Token from the admin login, passed on to the detail screen when a channel is tapped.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        topBarView = (TopBarView) findViewById(R.id.monitor_ip_camera_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.monitor_ip_camera_net_bar);
        listView = (ExpandableListView) findViewById(R.id.monitor_ip_camera_list);
        dialog = new LoadingDialog(this);
        type = getIntent().getStringExtra(Constants.EXTRA_MONITOR_CAMERA_TYPE);
        // EXTRA_IP_CAMERA_TYPE must be present. "1" forces type to "1" whatever
        // EXTRA_MONITOR_CAMERA_TYPE held. For "2", the monitor type chooses the title ("4" for
        // home, anything else for floor); without one it means the floor cameras, "3".
        if (getIntent().getStringExtra(Constants.EXTRA_IP_CAMERA_TYPE).equals("1")) {
            textMiddle.setText(R.string.monitor_ip_camera_unit_top_bar_title);
            type = "1";
        } else if (getIntent().getStringExtra(Constants.EXTRA_IP_CAMERA_TYPE).equals("2")) {
            if (type == null) type = "3";
            if (type.equals("4")) {
                textMiddle.setText(R.string.monitor_ip_camera_home_top_bar_title);
            } else {
                textMiddle.setText(R.string.monitor_ip_camera_floor_top_bar_title);
            }
        }
        btnBack.setOnClickListener(this);
        // enabledNetBar is given the net bar view found above.
        enabledNetBar(netBarView);
        // Both lists and the adapter are created before the query starts, so the adapter never
        // reads a missing list while replies are pending.
        monitorList = new ArrayList<IpCameraQuery.Monitor>();
        deviceList = new ArrayList<LeChengTask_lg.ResponseData>();
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);
        // A tap on an online channel opens MonitorDetailActivity with the device id, channel id
        // and the saved access token; an offline channel only shows a toast, and true marks the
        // tap handled either way.
        listView.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
                LogUtils.info(MonitorIpCameraActivity.class, "onChildClick===============>");
                LeChengTask_lg.ResponseData responsedata = (LeChengTask_lg.ResponseData) adapter.getGroup(i);
                LeChengTask_lg.ResponseData.Channel channel = responsedata.getChannels().get(j);
                if (channel.channelOnline) {
                    Intent intent = new Intent(MonitorIpCameraActivity.this, MonitorDetailActivity.class);
                    intent.putExtra(Constants.EXTRA_DEVICE_ID, responsedata.deviceId);
                    intent.putExtra(Constants.EXTRA_CHANNEL_ID, channel.channelId);
                    intent.putExtra(Constants.EXTRA_ACCESS_TOKEN, accessToken);
                    String deviceId = responsedata.deviceId;
                    LogUtils.info(MonitorIpCameraActivity.class, "onChildClick deviceId===============>" + deviceId);
                    int channelId = channel.channelId;
                    LogUtils.info(MonitorIpCameraActivity.class, "onChildClick channelId===============>" + channelId);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage(R.string.error_monitor_channel);
                }
                return true;
            }
        });
        // Starts the chain: query, then login, then per-device lookups.
        doIpCameraQuery();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_monitor_ip_camera;
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            finish();
        }
    }

    /**
     * Posts the camera query, sending camera_type "1" or "2" to match EXTRA_IP_CAMERA_TYPE and
     * null for any other value.
     */
    private void doIpCameraQuery() {
        String url = IpCameraQuery.URL;
        String cameraType = null;
        if (getIntent().getStringExtra(Constants.EXTRA_IP_CAMERA_TYPE).equals("1")) {
            cameraType = "1";
        } else if (getIntent().getStringExtra(Constants.EXTRA_IP_CAMERA_TYPE).equals("2")) {
            cameraType = "2";
        }
        // SignModel supplies the header key and value plus in_date, interface_id and the timestamp
        // parameter; the phone and community id come from the cached user.
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params(model.getTimestampKey(), model.getTimestamp())
                .params("camera_type", cameraType)
                .execute(new StringCallback() {
                    // The dialog shown in onStart is closed first. Code "0" with rows goes on to
                    // filtering; code "0" with no rows shows the no-more message; "e" and
                    // unparseable or empty replies show the data error; any other code shows the
                    // server's own message.
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            IpCameraQuery result = JsonUtils.fromJson(response.body(), IpCameraQuery.class);
                            if (result != null) {
                                String code = result.getCode();
                                if (code != null && code.equals("0")) {
                                    if (result.getRows().size() > 0) {
                                        ArrayList<IpCameraQuery.Monitor> monitor1 = result.getRows();//查询的全部摄像机
                                        monitorList.clear();//用于放查询的摄像机
                                        // For types "3" and "4", only rows whose device name
                                        // equals a fixed literal are kept, copied into new Monitor
                                        // objects that carry just the id and name. Type "1" takes
                                        // the whole row list as it is. Any other type leaves
                                        // monitorList empty.
                                        if (type.equals("4")) {
                                            //住户摄像机
                                            for (int i = 0; i < monitor1.size(); i++) {
                                                if (monitor1.get(i).getDeviceName().equals("\u4f4f\u6237\u6444\u50cf\u673a")) {
                                                    IpCameraQuery.Monitor monitor = new IpCameraQuery.Monitor();
                                                    monitor.setDeviceId(monitor1.get(i).getDeviceId());
                                                    monitor.setDeviceName(monitor1.get(i).getDeviceName());
                                                    monitorList.add(monitor);
                                                }
                                            }
                                        } else if (type.equals("3")) {
                                            //楼层摄像机
                                            for (int i = 0; i < monitor1.size(); i++) {
                                                if (monitor1.get(i).getDeviceName().equals("\u697c\u5c42\u6444\u50cf\u673a")) {
                                                    IpCameraQuery.Monitor monitor = new IpCameraQuery.Monitor();
                                                    monitor.setDeviceId(monitor1.get(i).getDeviceId());
                                                    monitor.setDeviceName(monitor1.get(i).getDeviceName());
                                                    monitorList.add(monitor);
                                                }
                                            }
                                        } else if (type.equals("1")) {
                                            //单元摄像机：使用全部结果
                                            monitorList = result.getRows();
                                        }
                                        // Login runs only after filtering; if monitorList is
                                        // empty, doGetDeviceAt goes straight to its end branch and
                                        // just closes the dialog.
                                        doGetAccessToken();
                                    } else {
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(result.getMessage());
                                } else if (code != null && code.equals("e")) {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    // A failed request closes the dialog and shows the generic network error; the
                    // login step is never reached.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    // The loading dialog is shown before the request goes out and stays up until
                    // onSuccess or onError closes it.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }

    /**
     * 功能：获取令牌
     */
    private void doGetAccessToken() {
        // Shows the dialog again because onSuccess has already closed it before calling this
        // method.
        dialog.setText(R.string.loading_dialog_text_response);
        dialog.show();
        LeChengTask_lg.getInstance().adminlogin(new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // what 0 means the login worked and obj carries the token string; any other value
                // just closes the dialog, which leaves the list empty.
                if (message.what == 0) {
                    // A new list replaces the old one so that a repeated login starts from no
                    // groups; the adapter sees the new list because it reads the field.
                    deviceList = new ArrayList<LeChengTask_lg.ResponseData>();
                    String token = (String) message.obj;
                    LogUtils.info(MonitorIpCameraActivity.class, "userToken============>" + token);
                    accessToken = token;
                    doGetDeviceAt(0, token);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 功能：依次获取摄像机的设备信息
     * 超过了摄像机的数量，停止执行
     */
    private void doGetDeviceAt(final int position, final String userToken) {
        if (position >= 0 && position < monitorList.size()) {
            final IpCameraQuery.Monitor monitor = monitorList.get(position);
            String iPC_deviceId = monitor.getDeviceId();
            LogUtils.info(MonitorIpCameraActivity.class, "monitor.getDeviceId()============>" + iPC_deviceId);
            LeChengTask_lg.getInstance().getDeviceInfo(userToken, monitor.getDeviceId(), new Handler() {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    // The reply Bundle carries deviceId, channelId and channelOnline.
                    Bundle reaData = (Bundle) message.obj;
                    if (message.what == 0) {
                        String iPC_deviceId1 = reaData.getString("deviceId");
                        LogUtils.info(MonitorIpCameraActivity.class, "deviceId=======>" + iPC_deviceId1);
                        int iPC_deviceId2 = reaData.getInt("channelId");
                        LogUtils.info(MonitorIpCameraActivity.class, "channelid=======>" + iPC_deviceId2);
                        boolean iPC_deviceId3 = reaData.getBoolean("channelOnline");
                        LogUtils.info(MonitorIpCameraActivity.class, "channelOnline=======>" + iPC_deviceId3);
                        // The group name comes from the query row rather than the reply, and the
                        // group gets exactly one channel built from the reply's channel fields.
                        LeChengTask_lg.ResponseData responsedata = new  LeChengTask_lg.ResponseData();
                        responsedata.name = monitor.getDeviceName();
                         LeChengTask_lg.ResponseData.Channel channel = new  LeChengTask_lg.ResponseData.Channel();
                        channel.setChannelId(reaData.getInt("channelId"));
                        channel.setChannelOnline(reaData.getBoolean("channelOnline"));
                        List<LeChengTask_lg.ResponseData.Channel> channels = new ArrayList<>();
                        channels.add(channel);
                        responsedata.setChannels(channels);
                        responsedata.setDeviceId(reaData.getString("deviceId"));
                        deviceList.add(responsedata);
                        // The next lookup is sent before the refresh, so groups appear one by one
                        // as each reply arrives.
                        doGetDeviceAt(position + 1, userToken);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs after every reply, success or not, so the dialog can close while later
                    // lookups are still pending.
                    dialog.dismiss();
                }
            });
        } else {
            dialog.dismiss();
        }
    }
}
