/*
 * Lists the rooms of the building whose id arrives in the EXTRA_BUILDING_ID intent extra, and lets
 * the user apply to join one. onCreate binds an empty list to RoomAdapter and calls
 * doRoomListQuery, which swaps in the server's rows and refreshes the adapter. Tapping a row
 * stores its id in roomId and opens a ConfirmDialog whose confirm button calls doUserRoomCreate.
 * That request sends the building, the room and the cached user phone and community id; on success
 * the screen returns RESULT_OK and finishes. Both requests share the one LoadingDialog.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.RoomListQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserRoomCreate;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

/**
 * 房间列表
 */
public class RoomListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private NetBarView netBarView;

    private ListView listView;
    private RoomAdapter adapter;

    /**
     * The item click sets this before the confirm dialog appears, and doUserRoomCreate reads it,
     * so it holds the last tapped row.
     */
    private String roomId;
    private LoadingDialog dialog;
    /**
     * RoomAdapter reads this field directly, so replacing the reference and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<RoomListQuery.Room> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //标题栏
        topBarView = (TopBarView)findViewById(R.id.room_list_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        netBarView = (NetBarView)findViewById(R.id.room_list_net_bar);

        listView = (ListView)findViewById(R.id.room_list_list);

        dialog = new LoadingDialog(RoomListActivity.this);

        textMiddle.setText(R.string.room_list_top_bar_title);

        btnBack.setOnClickListener(RoomListActivity.this);

        enabledNetBar(netBarView);

        // The list starts empty, so getCount returns 0 until the query answers.
        list = new ArrayList<>();

        adapter = new RoomAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItem returns the Room at this position in the current list, and its id is
                // kept for the join request.
                RoomListQuery.Room obj = (RoomListQuery.Room)adapter.getItem(position);
                roomId = obj.getId();
                //申请加入
                ConfirmDialog dialog = new ConfirmDialog(RoomListActivity.this);
                dialog.setTextTitle(R.string.room_list_dialog_apply_title);
                dialog.setTextInfo(R.string.room_list_dialog_apply_info);
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm listener sends the join request.
                        doUserRoomCreate();
                    }
                });
                dialog.show();
            }
        });

        // The room list starts loading as soon as the screen is built.
        doRoomListQuery();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_room_list;
    }

    @Override
    public void onClick(View v) {

        if(v==btnBack) {
            RoomListActivity.this.finish();
        }
    }

    /*
     * 查询房间列表
     */
    private void doRoomListQuery() {

        //请求
        String url = RoomListQuery.URL;
        // Each call builds a new SignModel for its signature header and its in_date, interface_id
        // and timestamp parameters.
        SignModel sign = new SignModel();
        // The building id is read again from the launching intent; getStringExtra gives null if
        // the extra is absent.
        OkGo.<String>post(url)
                .headers(sign.getSignKey(),sign.getSign())
                .params("in_date", sign.getIn_date())
                .params("interface_id",sign.getInterface_id())
                .params("build_id",getIntent().getStringExtra(Constants.EXTRA_BUILDING_ID))
                .params(sign.getTimestampKey(),sign.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        dialog.dismiss();

                        if(response!=null && response.body()!=null) {
                            RoomListQuery obj = JsonUtils.fromJson(response.body(), RoomListQuery.class);
                            if (obj != null) {
                                String code = obj.getCode();
                                if (code != null && code.equals("0")) {
                                    // An empty rows array keeps the previous list and shows
                                    // error_no_more. For example, three rows replace the list, and
                                    // getCount then returns 3.
                                    if (obj.getRows().size() > 0) {
                                        list = obj.getRows();
                                        adapter.notifyDataSetChanged();
                                    }
                                    else {
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                }
                                else if((code!=null && !code.equals("e"))) {
                                    ToastUtils.showMessage(obj.getMessage());
                                }
                                else if(code!=null && code.equals("e")) {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }
                            else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }
                        else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

    /*
     * 申请加入
     */
    private void doUserRoomCreate() {

        //请求
        String url = UserRoomCreate.URL;
        SignModel sign = new SignModel();
        // The user phone and community id come from the cached user query, the building id from
        // the intent, and the room id from the last tapped row.
        OkGo.<String>post(url)
                .headers(sign.getSignKey(),sign.getSign())
                .params("in_date", sign.getIn_date())
                .params("interface_id",sign.getInterface_id())
                .params("build_id",getIntent().getStringExtra(Constants.EXTRA_BUILDING_ID))
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params("community_id",Caches.getUserQuery().getCommunityId())
                .params("room_id",roomId)
                .params(sign.getTimestampKey(),sign.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        dialog.dismiss();

                        if(response!=null && response.body()!=null) {
                            UserRoomCreate obj = JsonUtils.fromJson(response.body(), UserRoomCreate.class);
                            if (obj != null) {
                                String code = obj.getCode();
                                if (code != null && code.equals("0")) {
                                    ToastUtils.showMessage(obj.getMessage());
                                    // No data is attached to the result, so the caller only learns
                                    // that the join request was accepted.
                                    RoomListActivity.this.setResult(RESULT_OK);
                                    RoomListActivity.this.finish();
                                }
                                else if((code!=null && !code.equals("e"))) {
                                    ToastUtils.showMessage(obj.getMessage());
                                }
                                else if(code!=null && code.equals("e")) {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }
                            else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }
                        else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

    /**
     *
     * 房间列表项视图缓存
     */
    private static class ViewHolder {

        /**
         * Holds the room-name view, found once for each inflated row.
         */
        public TextView textRoom;

    }

    /**
     *
     * 房间列表项适配器
     */
    private class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list is treated as empty.
            return (list==null)?0:list.size();
        }

        @Override
        public Object getItem(int position) {

            return (list==null)?null:list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, which avoids a findViewById
            // on each scroll; a new row is inflated once and tagged.
            if(convertView==null) {
                // The row is inflated with a null parent, so layout_ attributes on the item
                // layout's root are ignored.
                convertView = LayoutInflater.from(RoomListActivity.this).inflate(R.layout.layout_room_item, null);
                holder = new ViewHolder();
                holder.textRoom = convertView.findViewById(R.id.room_item_text_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RoomListQuery.Room obj = list.get(position);
            holder.textRoom.setText(obj.getName());

            return convertView;
        }
    }

}
