/*
 * Shows the NVR recorders of the user's community as expandable parents, each with its camera
 * channels as children. onCreate builds the RecyclerView and adapter, then starts a chain of three
 * steps. First, a signed POST lists the recorders, and each row becomes a parent in monitorList.
 * Second, an admin login through LeChengTask_lg returns a token. Third, doGetDeviceAt walks
 * monitorList one device at a time; it attaches each reply's channels as children and appends the
 * parent to multiItemEntities, the list the adapter draws from. Tapping an online channel opens
 * MonitorDetailActivity with that device and channel id.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.adapter.MonitorNvrLGAdapter;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.MonitorNvrLGChildQuery;
import com.torronix.aomacommunity.framework.model.MonitorNvrLGPersonQuery;
import com.torronix.aomacommunity.framework.model.NvrQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.torronix.aomacommunity.framework.utility.lcutils.LeChengTask_lg;

import java.util.ArrayList;
import java.util.List;

public class MonitorNvrLgActivity extends BaseActivity implements View.OnClickListener {
    //Activity
    private TopBarView topBarView;

    //TopBar
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;

    //NvrQuery
    private List<MonitorNvrLGPersonQuery> monitorList;
    private LoadingDialog dialog;
    /**
     * Set from the login reply; the device chain itself receives the token as a parameter rather
     * than reading this field.
     */
    private String accessToken;

    //LeChengTask
    private List<MultiItemEntity> multiItemEntities;
    /**
     * Built on multiItemEntities itself, so a parent appears on screen only after it is added to
     * that list and the adapter is notified.
     */
    private MonitorNvrLGAdapter monitorNvrLGAdapter;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.monitor_nvr_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.monitor_nvr_net_bar);
        dialog = new LoadingDialog(this);
        textMiddle.setText(R.string.monitor_nvr_top_bar_title);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);

        //RecyclerView
        recyclerView = findViewById(R.id.monitor_nvr_lg_recycleview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Draws a vertical divider between rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //NvrQuery
        monitorList = new ArrayList<>();

        //LeChengTask
        multiItemEntities = new ArrayList<>();
        // The adapter and doGetDeviceAt share this list instance; it is empty here and fills as
        // channel replies arrive.
        monitorNvrLGAdapter = new MonitorNvrLGAdapter(multiItemEntities);
        monitorNvrLGAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override

            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the channel child view are handled; other child views fall through
                // and do nothing.
                switch (view.getId()) {
                    case R.id.monitor_item_child:
                        // getItem indexes the adapter's flattened list of parents and visible
                        // children, so position refers to a channel row here, not to an index in
                        // monitorList.
                        MonitorNvrLGChildQuery childMonitor = (MonitorNvrLGChildQuery) adapter.getItem(position);
                        // Offline channels show an error toast instead of opening playback.
                        if (childMonitor.isChannelOnline()) {
                            Intent intent = new Intent(MonitorNvrLgActivity.this, MonitorDetailActivity.class);
                            intent.putExtra(Constants.EXTRA_DEVICE_ID, childMonitor.deviceId);
                            intent.putExtra(Constants.EXTRA_CHANNEL_ID, childMonitor.channelId);
                            startActivity(intent);
                        } else {
                            ToastUtils.showMessage(R.string.error_monitor_channel);
                        }
                        break;
                }
            }
        });
        // Nothing is loaded yet, so this has no visible effect; expandAll runs again after each
        // parent is added.
        monitorNvrLGAdapter.expandAll();
        recyclerView.setAdapter(monitorNvrLGAdapter);
        // The recorder query runs once per onCreate; the login and per-device steps hang off its
        // success branch.
        doNVRQuery();
    }

    /**
     * Sends the POST with the sign header and timestamp from a fresh SignModel, plus the cached
     * user's community id. The loading dialog opens in onStart and closes at the start of
     * onSuccess or onError.
     */
    private void doNVRQuery() {
        String url = NvrQuery.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)//
                .headers(signModel.getSignKey(), signModel.getSign())//
                .params("in_date", signModel.getIn_date(), new boolean[0])//
                .params("interface_id", signModel.getInterface_id(), new boolean[0])//
                .params("community_id", Caches.getUserQuery().getCommunityId(), new boolean[0])//
                .params(signModel.getTimestampKey(), signModel.getTimestamp(), new boolean[0])//
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is dismissed before any branching, so every outcome below
                        // closes it.
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            NvrQuery nvrQuery = JsonUtils.fromJson(response.body(), NvrQuery.class);
                            if (nvrQuery != null) {
                                String code = nvrQuery.getCode();
                                // Code "0" is success; any other non-null code except "e" shows
                                // the server's message; "e" shows a generic data error. A null
                                // code matches no branch, so nothing is shown.
                                if (code != null && code.equals("0")) {
                                    List<NvrQuery.Monitor> monitorList1 = new ArrayList<NvrQuery.Monitor>();
                                    monitorList1 = nvrQuery.getRows();
                                    // The list is cleared before refilling, so a repeated result
                                    // does not duplicate parents.
                                    monitorList.clear();
                                    // With no rows a toast is shown and the login step is never
                                    // reached, so the list stays empty.
                                    if (monitorList1.size() > 0) {
                                        for (int i = 0; i < monitorList1.size(); i++) {
                                            // Each parent holds only the device id and name at
                                            // this point; its channels are added later by
                                            // doGetDeviceAt.
                                            MonitorNvrLGPersonQuery monitorNvrLGPersonQuery = new MonitorNvrLGPersonQuery();
                                            monitorNvrLGPersonQuery.setDeviceId(monitorList1.get(i).getDeviceId());
                                            monitorNvrLGPersonQuery.setDeviceName(monitorList1.get(i).getDeviceName());
                                            monitorList.add(monitorNvrLGPersonQuery);
                                        }
                                        int s = monitorList.size();
                                        LogUtils.info(MonitorNvrLgActivity.class, "monitorList===》" + s + "\n");
                                        // Reading index 0 cannot fail here because the size check
                                        // above guarantees at least one entry.
                                        String s1 = monitorList.get(0).getDeviceName();
                                        LogUtils.info(MonitorNvrLgActivity.class, "monitorList1===》" + s1 + "\n");
                                        String s2 = monitorList.get(0).getDeviceId();
                                        LogUtils.info(MonitorNvrLgActivity.class, "monitorList1===》" + s2 + "\n");
                                        // The login starts only after monitorList is filled,
                                        // because doGetDeviceAt indexes into it.
                                        doGetAccessToken();
                                    } else {
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(nvrQuery.getMessage());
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

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        // Transport failures show a network error, and the chain stops here.
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // Shows the loading dialog when the request starts.
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }


    /**
     * Logs in through the LeChengTask_lg singleton and hands the reply to a Handler. what == 0
     * means success, with the token in obj. Any other value is ignored, so no devices load and no
     * message is shown.
     */
    private void doGetAccessToken() {
        LeChengTask_lg.getInstance().adminlogin(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    String accessToken = (String) msg.obj;
                    LogUtils.info(MonitorIpCameraActivity.class, "userToken============>" + accessToken);
                    MonitorNvrLgActivity.this.accessToken = accessToken;
                    /**
                     * 登录成功，获取绑定设备
                     */
                    doGetDeviceAt(0, accessToken);
                }
            }
        });
    }

    /**
     * Loads channels for one recorder, then calls itself for the next one from inside the reply
     * handler. Requests therefore run one after another, and parents are added in monitorList
     * order. For three devices: position 0 replies and adds its parent, then calls 1, then 2, then
     * 3, which stops at the bounds check.
     */
    private void doGetDeviceAt(final int position, final String userToken) {
        // Ends the recursion one past the last device, and also covers an empty list.
        if (position < 0 || position >= monitorList.size()) return;
        // Final so the handler can add children to this same parent once the reply arrives.
        final MonitorNvrLGPersonQuery monitorNvrLGPersonQuery = monitorList.get(position);
        String deviceId = monitorNvrLGPersonQuery.getDeviceId();
        LeChengTask_lg.getInstance().getBindDeviceInfo(userToken, deviceId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 0 is handled. On any other reply the chain stops there, and later
                // devices are never requested.
                if (msg.what == 0) {
                    // On success obj carries the device's channel list.
                    List<LeChengTask_lg.ResponseData.Channel> deviceList = (List<LeChengTask_lg.ResponseData.Channel>) msg.obj;
                    for (int i = 0; i < deviceList.size(); i++) {
                        MonitorNvrLGChildQuery monitorNvrLGChildQuery = new MonitorNvrLGChildQuery();
                        monitorNvrLGChildQuery.setChannelId(deviceList.get(i).getChannelId());
                        monitorNvrLGChildQuery.setChannelOnline(deviceList.get(i).isChannelOnline());
                        // Each child keeps its parent's device id so the click handler can pass
                        // both ids without looking up the parent.
                        monitorNvrLGChildQuery.setDeviceId(monitorNvrLGPersonQuery.getDeviceId());
                        monitorNvrLGPersonQuery.addSubItem(monitorNvrLGChildQuery);
                    }
                    String s = monitorNvrLGPersonQuery.getDeviceId();
                    LogUtils.info(MonitorIpCameraActivity.class, "nvrLGPersonQuery============>" + s);
                    // The parent is appended after all its children are attached, so the expand
                    // below shows them at once.
                    multiItemEntities.add(monitorNvrLGPersonQuery);
                    // The next request is issued before this refresh; the refresh still covers the
                    // parent just added.
                    doGetDeviceAt(position + 1, userToken);
                    monitorNvrLGAdapter.expandAll();
                    // A full refresh is used because expandAll changes the flattened rows the
                    // adapter shows.
                    monitorNvrLGAdapter.notifyDataSetChanged();
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the top bar back button is wired to this listener.
        if (v == btnBack) {
            finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        // Layout that holds the top bar, net bar and recycler view looked up in onCreate.
        return R.layout.activity_monitornvr_lg;
    }

}
