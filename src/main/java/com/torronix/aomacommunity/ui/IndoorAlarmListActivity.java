/*
 * Shows the user's indoor alarms in a list and lets them mark unread ones as read by tapping.
 * getData fetches the rows once from onCreate and stores them in the list field, which
 * VisitingAdapter reads on every call. Replacing or refilling that field and then calling
 * notifyDataSetChanged is how the screen updates. Tapping an unread row sends its id to setRead
 * and flips its flag locally without waiting for the reply. Both requests are skipped when there
 * is no cached user or phone.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.ActivityManager;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.IndoorAlarmQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

public class IndoorAlarmListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private TextView textRight;
    private NetBarView netBarView;
    private ListView listView;
    private LinearLayout barDelete;
    private Button btnDelete;

    private LoadingDialog dialog;
    private VisitingAdapter adapter;


    /**
     * Backing rows for the adapter. The list is replaced wholesale on a successful fetch and
     * edited in place when a row is marked read, and the adapter treats null as empty.
     */
    private ArrayList<IndoorAlarmQuery.Alarm> list;

    /**
     * Binds the views, passes netBarView to enabledNetBar, and loads the alarms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.visiting_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        netBarView = (NetBarView) findViewById(R.id.visiting_list_net_bar);
        listView = (ListView) findViewById(R.id.visiting_list_list);
        barDelete = (LinearLayout) findViewById(R.id.visiting_list_bar_delete);
        btnDelete = (Button) findViewById(R.id.visiting_list_btn_delete);
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.alarm_list_top_bar_title);
        btnBack.setOnClickListener(this);
        // textRight gets empty text but stays clickable. onClick has no branch for it or for
        // btnDelete, so taps on either do nothing.
        textRight.setText("");
        textRight.setClickable(true);
        textRight.setOnClickListener(this);

        enabledNetBar(netBarView);
        btnDelete.setOnClickListener(this);
        getData();
    }

    /**
     * Resets list and adapter before checking the user, so with no cached phone the list stays
     * empty and no request is sent.
     */
    private void getData(){
        list = new ArrayList<>();
        adapter = new VisitingAdapter();
        listView.setAdapter(adapter);
        if (Caches.getUserQuery()==null || Caches.getUserQuery().getUserPhone()==null){
            return;

        }
        String port = IndoorAlarmQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(port).headers(model.getSignKey(), model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params(model.getTimestampKey(), model.getTimestamp()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if(response!=null && response.body()!=null){
                    IndoorAlarmQuery visitingQuery = JsonUtils.fromJson(response.body(),IndoorAlarmQuery.class);
                    if(visitingQuery!=null){
                        String flag = visitingQuery.getCode();
                        if(flag!=null && flag.equals("0")){//成功
                            // A code of "0" with rows replaces the list. A code of "0" with zero
                            // rows shows the no-more toast and keeps the empty list.
                            if(visitingQuery.getRows().size()>0){
                                list = visitingQuery.getRows();
                                adapter.notifyDataSetChanged();
                            }else {
                                ToastUtils.showMessage(R.string.error_no_more);
                            }
                        }else if(flag!=null && !flag.equals("e")){//失败
                            // Any other non-null code except "e" opens a non-cancelable dialog
                            // with the server message, and confirming it closes the screen. A code
                            // of "e" or a null code shows nothing.
                            InfoDialog infoDialog = new InfoDialog(IndoorAlarmListActivity.this);
                            infoDialog.setCancelable(false);
                            infoDialog.setTextTitle(R.string.dialog_info_title);
                            infoDialog.setTextInfo(visitingQuery.getMessage());
                            infoDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   finish();
                                }
                            });
                            infoDialog.show();
                        }
                    }else{
                        // A body that does not parse gets the same network-data toast as a missing
                        // body.
                        ToastUtils.showMessage(R.string.error_network_data);
                    }
                }else{
                    ToastUtils.showMessage(R.string.error_network_data);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showMessage(R.string.error_network);
            }
        });
    }

    /**
     * Marks one alarm as read on the server. The cached phone is checked only as a guard, since
     * the request sends just alarm_info_id. A reply that has a body is not examined further, so a
     * rejection in it produces no message.
     */
    private void setRead(String alarmInfoId){
        if (Caches.getUserQuery()==null || Caches.getUserQuery().getUserPhone()==null){
            return;
        }
        String port = IndoorAlarmQuery.URL2;
        SignModel model = new SignModel();
        OkGo.<String>post(port).headers(model.getSignKey(), model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("alarm_info_id",alarmInfoId)
                .params(model.getTimestampKey(), model.getTimestamp()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if(response==null || response.body()==null){
                    ToastUtils.showMessage(R.string.error_network_data);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showMessage(R.string.error_network);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // If ActivityManager still tracks other activities, back just finishes. When this is
            // the only one, it also starts MainActivity so the user lands on the main screen.
            if (ActivityManager.getActivities().size() > 1) {
                finish();
            } else {
                finish();
                startActivity(new Intent(IndoorAlarmListActivity.this, MainActivity.class));
            }

        }

    }

    /**
     * Reads the outer list field on each call instead of holding its own copy, which is why
     * reassigning list in getData is enough to change what is shown.
     */
    private class VisitingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int i) {
            if (list == null) {
                return null;
            } else {
                return list.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row once and caches its views in a ViewHolder tag, and recycled rows
            // reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(IndoorAlarmListActivity.this).inflate(R.layout.layout_alarm_item, null);
                holder = new ViewHolder();
                holder.visitingItem = (LinearLayout) convertView.findViewById(R.id.visiting_item);
                holder.textTitle = (TextView) convertView.findViewById(R.id.visiting_item_text_title);
                holder.textDate = (TextView) convertView.findViewById(R.id.visiting_item_text_date);
                holder.textText = (TextView) convertView.findViewById(R.id.visiting_item_text_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final IndoorAlarmQuery.Alarm alarm = list.get(position);
            // Only unread rows ("0") get a tap handler. For a tap on position 2, the handler
            // copies list, sends that alarm's id to setRead, sets its flag to "1", puts the same
            // object back at index 2 in the copy, then refills list from the copy and refreshes.
            // The row then redraws with the read background and no listener.
            if (alarm.getIsread().equals("0")){
                holder.visitingItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<IndoorAlarmQuery.Alarm> list_read = new ArrayList<>();
                        list_read.addAll(list);
                        IndoorAlarmQuery.Alarm alarm_read = list.get(position);
                        LogUtils.e("alarm_info_id", alarm_read.getAlarm_info_id());
                        setRead(alarm_read.getAlarm_info_id());
                        // The flag changes before any server reply, so the row shows as read even
                        // if setRead fails.
                        alarm_read.setIsread("1");
                        list_read.remove(position);
                        list_read.add(position, alarm_read);
                        list.clear();
                        list.addAll(list_read);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // recycled rows must not keep a listener bound to another position
                holder.visitingItem.setOnClickListener(null);
            }

            // Unread rows get a background that differs from read rows. Both branches set a
            // colour, so a recycled row is always recoloured for its current alarm.
            if (alarm.getIsread().equals("0")) {
                holder.visitingItem.setBackgroundColor(Color.parseColor("#FFEFDB"));
            } else {
                holder.visitingItem.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.textTitle.setText(alarm.getAlarm_note());
            holder.textDate.setText(alarm.getAlarm_date());
            holder.textText.setText(alarm.getDq());
            return convertView;
        }
    }

    /**
     * Holds a row's views so getView avoids repeated findViewById lookups.
     */
    private static class ViewHolder {

        public LinearLayout visitingItem;
        public TextView textTitle;
        public TextView textDate;
        public TextView textText;

    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_indoor_alarm_list;
    }

}
