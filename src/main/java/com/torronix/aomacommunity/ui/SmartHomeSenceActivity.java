/*
 * Lists the scenes reported by the serial gateway, lets the user delete one or open its details,
 * and builds two default scenes from every known device, named by ALLON and ALLOFF, while their
 * flags in Settings are unset. onCreate asks the gateway for devices and scenes. The answers
 * arrive as broadcasts that SencesReceiveBroadCast folds into deviceInfoList and senceQueries. The
 * main-thread handler closes the loading dialog after five seconds. Five seconds after start it
 * also runs the scene builds, which add one device per message by counting count or off_count down
 * to -1. A received scene already named ALLON or ALLOFF cancels that build's pending messages and
 * sets its flag.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.SmartHomeChoiceDialog;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.holder.SmartHomeSencesHolder;
import com.torronix.aomacommunity.framework.model.SenceQuery;
import com.torronix.aomacommunity.framework.model.SmartHomeSenceDetailQuery;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeSenceActivity extends BaseActivity implements View.OnClickListener{
    private TextView textMiddle;
    private ImageView imgRight;
    private NetBarView netBarView;
    private TopBarView topBarView;
    private EasyRecyclerView easyRecyclerView;
    private SencesAdapter sencesAdapter;
    private SencesReceiveBroadCast receiveBroadCast;
    private Handler handler;
    private LoadingDialog dialog;
    /**
     * Scenes in the order received, kept in step with sencesAdapter so one list position indexes
     * both; the delete and details handlers rely on this.
     */
    private List<SenceQuery> senceQueries;
    /**
     * Every device reported by the gateway, one per uid; it feeds both scene builds and is handed
     * to the details screen.
     */
    private List<DeviceInfo> deviceInfoList;
    /**
     * Created only when the ALLON scene still has to be built, and SENCE_ALL_ON is only sent in
     * that same case, so the handler never reaches this list while it is null.
     */
    private List<DeviceInfo> senceAllOnInfoList;
    private List<DeviceInfo> senceAllOffInfoList;
    private SmartHomeSenceDetailQuery smartHomeSenceDetailQuery;
    /**
     * Handler message codes for the two builds; code 1, used literally, closes the loading dialog.
     */
    private final int SENCE_ALL_ON=11;
    private final int SENCE_ALL_ON_ADD =12;
    private final int SENCE_ALL_OFF=13;
    private final int SENCE_ALL_OFF_ADD =14;
    private String ALLON="全开";
    private String ALLOFF="全关";
    /**
     * Index of the next device to add to the ALLON scene, counting down to -1; off_count does the
     * same for the ALLOFF scene.
     */
    private int count;
    private int off_count;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_smart_home_sence;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView= (TopBarView) findViewById(R.id.smarthome_sence_top_bar);
        View topBarMiddle=topBarView.getTopBarMiddle();
        textMiddle = (TextView) topBarMiddle.findViewById(R.id.top_bar_text_title);
        View topBarRight=topBarView.getTopBarRight();
        imgRight= (ImageView) topBarRight.findViewById(R.id.top_bar_orcode_right);
        textMiddle.setText(R.string.smarthome_sence_topbar_title);
        imgRight.setBackgroundResource(R.drawable.icon_top_bar_add_right);
        imgRight.setOnClickListener(this);
        netBarView= (NetBarView) findViewById(R.id.smarthome_sence_net_bar);
        enabledNetBar(netBarView);
        dialog=new LoadingDialog(this);
        senceQueries=new ArrayList<>();
        deviceInfoList=new ArrayList<>();
        smartHomeSenceDetailQuery=new SmartHomeSenceDetailQuery();
        easyRecyclerView= (EasyRecyclerView) findViewById(R.id.smart_home_sence_easyrecycleview);
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration dividerDecoration=new DividerDecoration(Color.GRAY,2,1,0);
        easyRecyclerView.addItemDecoration(dividerDecoration);
        sencesAdapter=new SencesAdapter(this);
        sencesAdapter.addAll(senceQueries);
        easyRecyclerView.setAdapterWithProgress(sencesAdapter);
        // Tapping a row opens a choice dialog whose buttons delete the scene, close the dialog, or
        // open its details; position is captured at the time of the tap.
        sencesAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final SmartHomeChoiceDialog smartHomeChoiceDialog=new SmartHomeChoiceDialog(SmartHomeSenceActivity.this);
                smartHomeChoiceDialog.getTitle().setText(R.string.smarthome_sence_topbar_title);
                smartHomeChoiceDialog.getInfo().setText(R.string.smarthome_sence_dialog_info);
                smartHomeChoiceDialog.getDel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gateway deletes by scene name, then the same position is removed
                        // from both the list and the adapter so they stay aligned.
                        AomaCommunity.getInstance().getSerial().deleteSence(senceQueries.get(position).getScenceName());
                        senceQueries.remove(position);
                        sencesAdapter.remove(position);
                        smartHomeChoiceDialog.dismiss();
                    }
                });
                smartHomeChoiceDialog.getCancel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smartHomeChoiceDialog.dismiss();
                    }
                });
                // The edit button is relabelled and reused to open the details screen.
                smartHomeChoiceDialog.getEdit().setText("详情");
                smartHomeChoiceDialog.getEdit().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The details screen needs the chosen scene and the whole device list to
                        // match the scene's uids to devices; the shared query object is
                        // overwritten on every tap before it goes into the intent.
                        smartHomeSenceDetailQuery.setSenceQuery(senceQueries.get(position));
                        smartHomeSenceDetailQuery.setDeviceInfoList(deviceInfoList);
                        Intent intent=new Intent(SmartHomeSenceActivity.this,SmartHomeSenceDetailActivity.class);
                        intent.putExtra("senceDetail", smartHomeSenceDetailQuery);
                        startActivity(intent);
                        smartHomeChoiceDialog.dismiss();
                    }
                });
                smartHomeChoiceDialog.show();
            }
        });
        //注册广播
        receiveBroadCast=new SencesReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_SENCE");
        intentFilter.addAction("AOMASMARTHOME_ACTION_GET_DEVICES");
        // Not exported, so only broadcasts from within this app reach the receiver.
        ContextCompat.registerReceiver(this, receiveBroadCast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Created on the main thread, where the receiver also runs, so build steps and broadcast
        // handling never run at the same time.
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
                    case SENCE_ALL_ON:
                        // With no devices received, nothing is built and the scene is not marked
                        // as created, so the next visit tries again.
                        if(deviceInfoList.isEmpty()){
                            break;
                        }
                        // Clearing first means a repeated message does not add devices twice; the
                        // state 1 is written into the DeviceInfo objects that deviceInfoList also
                        // holds.
                        senceAllOnInfoList.clear();
                        for(int i=0;i<deviceInfoList.size();i++){
                            DeviceInfo deviceInfo=deviceInfoList.get(i);
                            deviceInfo.setDeviceState((byte)1);
                            senceAllOnInfoList.add(deviceInfo);
                        }
                        // Starts at the last index: with three devices count is 2, and
                        // SENCE_ALL_ON_ADD then sends indices 2, 1 and 0, one message each.
                        count=senceAllOnInfoList.size()-1;
                        // A zero delay still goes through the queue, so each device is sent in its
                        // own handler turn rather than in one loop.
                        handler.sendMessageDelayed(handler.obtainMessage(SENCE_ALL_ON_ADD),0);
                        break;
                    case SENCE_ALL_ON_ADD:
                        setAddSenceON(ALLON);
                        break;
                    case SENCE_ALL_OFF:
                        if(deviceInfoList.isEmpty()){
                            break;
                        }
                        senceAllOffInfoList.clear();
                        for(int i=0;i<deviceInfoList.size();i++){
                            DeviceInfo deviceInfo=deviceInfoList.get(i);
                            deviceInfo.setDeviceState((byte)0);
                            senceAllOffInfoList.add(deviceInfo);
                        }

                        // Same countdown as the ALLON build, starting from the last device; these
                        // objects now carry state 0.
                        off_count=senceAllOffInfoList.size()-1;
                        handler.sendMessageDelayed(handler.obtainMessage(SENCE_ALL_OFF_ADD),0);

                        break;
                    case SENCE_ALL_OFF_ADD:
                        setAddSenceOFF(ALLOFF);
                }
            }
        };
        // The dialog closes on the first scene broadcast or, failing that, when message 1 fires
        // five seconds later.
        dialog.setText(R.string.loading_dialog_text_response);
        dialog.show();
        handler.sendMessageDelayed(handler.obtainMessage(1),5000);
        // Both replies come back later as broadcasts, not as return values.
        AomaCommunity.getInstance().getSerial().getDevices();
        AomaCommunity.getInstance().getSerial().getSences();
        // Each default scene is built only while its flag is unset; the five-second delay gives
        // device broadcasts time to fill deviceInfoList first.
        if(!Settings.isSenceAllON()){
            senceAllOnInfoList=new ArrayList<>();
            handler.sendMessageDelayed(handler.obtainMessage(SENCE_ALL_ON),5000);
        }
        if(!Settings.isSenceALLOff()){
            senceAllOffInfoList=new ArrayList<>();
            handler.sendMessageDelayed(handler.obtainMessage(SENCE_ALL_OFF),5000);
        }


    }

    @Override
    public void onClick(View v) {
        if(v==imgRight){
            Intent intent=new Intent(this, AddSmartHomeSenceActivity.class);
            // The add screen receives the current scene count.
            intent.putExtra("SenceSize",senceQueries.size());
            startActivity(intent);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt from senceQueries on every resume, so it matches the list after
        // returning from another screen.
        sencesAdapter.removeAll();
        int senceSize=senceQueries.size();
        LogUtils.info(SmartHomeSenceActivity.class,"onResume=================>"+senceSize);
        sencesAdapter.addAll(senceQueries);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveBroadCast);
        // Drops every pending message, including a build still counting down, so none of them runs
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    class SencesReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action){
                case "AOMASMARTHOME_ACTION_GET_SENCE":
                    // total sence group
                    LogUtils.info(SmartHomeSenceActivity.class,"ACTION_GET_SENCE=================>");
                    // A scene is added only if no stored scene has the same id; a missing senceId
                    // extra reads as 0.
                    boolean flag=true;
                    SenceQuery senceQuery=new SenceQuery();
                    String name=intent.getStringExtra("senceName");
                    short id=intent.getShortExtra("senceId",(short)0);
                    senceQuery.setScenceID(id);
                    senceQuery.setScenceName(name);
                    for(int i=0;i<senceQueries.size();i++){
                        if (senceQueries.get(i).getScenceID() == id) {
                            flag=false;
                        }
                    }
                    if(flag){
                        senceQueries.add(senceQuery);
                        sencesAdapter.add(senceQuery);
                    }
                    // This check runs even for a duplicate id. A gateway scene named ALLON or
                    // ALLOFF stops that build, possibly partway through its countdown, and sets
                    // its flag so later visits skip the build.
                    if(senceQuery.getScenceName().equals(ALLON)){
                        LogUtils.info(SmartHomeSenceActivity.class,"ALLON removeMessages==>");
                        handler.removeMessages(SENCE_ALL_ON);
                        handler.removeMessages(SENCE_ALL_ON_ADD);
                        Settings.setIsSenceON(true);
                    }else if(senceQuery.getScenceName().equals(ALLOFF)){
                        LogUtils.info(SmartHomeSenceActivity.class,"ALLOFF removeMessages==>");
                        handler.removeMessages(SENCE_ALL_OFF);
                        handler.removeMessages(SENCE_ALL_OFF_ADD);
                        Settings.setIsSenceOFF(true);
                    }
                    // Any scene reply counts as a response and closes the loading dialog early.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case "AOMASMARTHOME_ACTION_GET_DEVICES":
                    // Devices are deduplicated by uid, so two devices with the same name are both
                    // kept.
                    DeviceInfo dinfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
                    // Only the first broadcast for a uid is kept; later ones do not replace the
                    // stored device.
                    boolean senceFlag = true;
                    for (int s=0;s<deviceInfoList.size();s++){
                        if(deviceInfoList.get(s).getUId()==dinfo.getUId()){
                           senceFlag=false;
                        }
                    }
                    if(senceFlag){
                        deviceInfoList.add(dinfo);
                    }
                    break;
            }
        }
    }
    //递归添加情景模式全开
    private void setAddSenceON(String name){
        // Adds the device at index count to the named scene with state 1, then posts itself again.
        // Once count drops below 0 the whole list has been sent, so the flag is set and a success
        // toast shown. The last argument is the list size plus 20, e.g. 23 for three devices.
        if(count>=0){
            AomaCommunity.getInstance().getSerial().addDeviceToSence(name,senceAllOnInfoList.get(count).getUId(), senceAllOnInfoList.get(count).getDeviceId(), (byte)1, (byte)100,(byte)100,(byte)100,0,(byte)0,(byte)(senceAllOnInfoList.size()+20));
            count--;
            handler.sendMessageDelayed(handler.obtainMessage(SENCE_ALL_ON_ADD),0);
        }else{
            Settings.setIsSenceON(true);
            ToastUtils.showMessage(R.string.smarthome_menu_sence_add_device_sucess);
        }
    }
    /**
     * Same countdown as setAddSenceON, here over senceAllOffInfoList with state 0. Its last
     * argument is the scene count plus 10, e.g. 14 with four scenes.
     */
    private void setAddSenceOFF(String name){
        if(off_count>=0){
            byte state=senceAllOffInfoList.get(off_count).getDeviceState();
            LogUtils.info(SmartHomeSenceActivity.class,"getDeviceState==>"+state);
            AomaCommunity.getInstance().getSerial().addDeviceToSence(name,senceAllOffInfoList.get(off_count).getUId(), senceAllOffInfoList.get(off_count).getDeviceId(), (byte)0, (byte)100,(byte)100,(byte)100,0,(byte)0,(byte)(senceQueries.size()+10));
            off_count--;
            handler.sendMessageDelayed(handler.obtainMessage(SENCE_ALL_OFF_ADD),0);
        }else{
            ToastUtils.showMessage(R.string.smarthome_menu_sence_add_device_sucess);
            Settings.setIsSenceOFF(true);
        }


    }
    /**
     * Row adapter that binds each SenceQuery through SmartHomeSencesHolder.
     */
    private class SencesAdapter extends RecyclerArrayAdapter<SenceQuery>{
        public SencesAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new SmartHomeSencesHolder(parent);
        }
    }
}
