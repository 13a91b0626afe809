/*
 * Shows the devices that belong to one scene, each with the state it has in that scene. onCreate
 * reads the scene and the full device list from the senceDetail extra, shows a loading dialog for
 * at most two seconds, and asks the gateway for the scene's details by id and name. The reply
 * arrives as a broadcast with parallel arrays of device uids and states. DetailReceiveBroadCast
 * matches these against the device list to fill senceDetailInfoList and the adapter, and the first
 * reply closes the dialog.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.holder.SmartHomeSenceDetailHolder;
import com.torronix.aomacommunity.framework.model.SmartHomeSenceDetailQuery;
import com.torronix.aomacommunity.framework.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeSenceDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView textMiddle;
    private NetBarView netBarView;
    private TopBarView topBarView;
    private EasyRecyclerView easyRecyclerView;
    private SencesDetailAdapter sencesDetailAdapter;
    private DetailReceiveBroadCast detailReceiveBroadCast;
    private Handler handler;
    private LoadingDialog dialog;
    /**
     * Taken from the extra, so it holds the devices the list screen had collected when the row was
     * tapped.
     */
    private List<DeviceInfo> deviceInfoList;
    /**
     * Devices shown for this scene; it starts empty and grows only from detail broadcasts.
     */
    private List<DeviceInfo> senceDetailInfoList;
    private SmartHomeSenceDetailQuery smartHomeSenceDetailQuery;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_smart_home_sence_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView= (TopBarView) findViewById(R.id.smarthome_sence_detail_top_bar);
        View topBarMiddle=topBarView.getTopBarMiddle();
        textMiddle = (TextView) topBarMiddle.findViewById(R.id.top_bar_text_title);
        textMiddle.setText(R.string.smarthome_sence_detail_topbar_title);
        netBarView= (NetBarView) findViewById(R.id.smarthome_sence_detail_net_bar);
        enabledNetBar(netBarView);
        dialog=new LoadingDialog(this);
        easyRecyclerView= (EasyRecyclerView) findViewById(R.id.smart_home_sence_detail_easyrecycleview);
        deviceInfoList=new ArrayList<>();
        senceDetailInfoList=new ArrayList<>();
        smartHomeSenceDetailQuery=new SmartHomeSenceDetailQuery();
        Intent intent=getIntent();
        // The extra is required: the lines below read its device list and scene without any check.
        smartHomeSenceDetailQuery= (SmartHomeSenceDetailQuery) intent.getSerializableExtra("senceDetail");
        deviceInfoList=smartHomeSenceDetailQuery.getDeviceInfoList();
        int deviceList=deviceInfoList.size();
        LogUtils.info(SmartHomeSenceDetailActivity.class,"deviceInfoList============>"+deviceList);
        short id=smartHomeSenceDetailQuery.getSenceQuery().getScenceID();
        LogUtils.info(SmartHomeSenceDetailActivity.class,"id============>"+id);
        String name=smartHomeSenceDetailQuery.getSenceQuery().getScenceName();
        LogUtils.info(SmartHomeSenceDetailActivity.class,"name============>"+name);
        sencesDetailAdapter=new SencesDetailAdapter(this);
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration dividerDecoration=new DividerDecoration(Color.GRAY,2,1,0);
        easyRecyclerView.addItemDecoration(dividerDecoration);
        sencesDetailAdapter.addAll(senceDetailInfoList);
        easyRecyclerView.setAdapterWithProgress(sencesDetailAdapter);
        //注册广播
        detailReceiveBroadCast=new DetailReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_DEVICES");
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_SENCE_DETAIL");
        ContextCompat.registerReceiver(this, detailReceiveBroadCast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        if(dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };
        dialog.setText(R.string.loading_dialog_text_response);
        dialog.show();
        // Message 1 closes the dialog after two seconds if no detail broadcast has closed it
        // first.
        handler.sendMessageDelayed(handler.obtainMessage(1),2000);
        // The answer comes back as an AOMASMARTHOME_ACTION_GET_SENCE_DETAIL broadcast, not as a
        // return value.
        AomaCommunity.getInstance().getSerial().getSenceDetails(smartHomeSenceDetailQuery.getSenceQuery().getScenceID(),smartHomeSenceDetailQuery.getSenceQuery().getScenceName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(detailReceiveBroadCast);
    }

    class DetailReceiveBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action){
                case "AOMASMARTHOME_ACTION_GET_SENCE_DETAIL":
                    LogUtils.info(SmartHomeSenceDetailActivity.class,"ACTION_GET_SENCE_DETAIL============>");
                    boolean notRepeat=true;
                    // The two extras are parallel arrays: senceState[i] is the state of the device
                    // whose uid is senceUid[i], so sence_status must be at least as long as
                    // sence_detail.
                    int[] senceUid=intent.getIntArrayExtra("sence_detail");
                    byte[] senceState=intent.getByteArrayExtra("sence_status");
                    // Each reported uid is looked up in deviceInfoList, and uids with no known
                    // device are skipped. For example, uids {5, 9} with states {1, 0} give device
                    // 5 state 1 and device 9 state 0.
                    for(int i=0;i<senceUid.length;i++){
                        for(int j=0;j<deviceInfoList.size();j++){
                            if(senceUid[i]==deviceInfoList.get(j).getUId()){
                                notRepeat=true;
                                // The state is written only if this uid is not yet in
                                // senceDetailInfoList; either way, the matched device is then
                                // appended to the list and the adapter.
                                for(int k=0;k<senceDetailInfoList.size();k++){
                                    if(deviceInfoList.get(j).getUId()==senceDetailInfoList.get(k).getUId())
                                        notRepeat=false;
                                }
                                if(notRepeat){
                                    // The state goes into the same DeviceInfo object that
                                    // deviceInfoList holds, so both lists show it.
                                    deviceInfoList.get(j).setDeviceState(senceState[i]);
                                }
                                senceDetailInfoList.add(deviceInfoList.get(j));
                                sencesDetailAdapter.add(deviceInfoList.get(j));
                            }
                        }

                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

            }

        }

    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Row adapter that binds each DeviceInfo through SmartHomeSenceDetailHolder.
     */
    private class SencesDetailAdapter extends RecyclerArrayAdapter<DeviceInfo>{

        public SencesDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new SmartHomeSenceDetailHolder(parent);
        }
    }
}
