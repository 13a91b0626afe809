/*
 * Loads the buildings of the cached user's community from the server and lists them by name.
 * Tapping a building opens RoomListActivity for that building id. If that screen returns
 * RESULT_OK, this screen passes the same result to its caller and closes. The query runs once from
 * onCreate and shows a loading dialog between start and completion.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.BuildingListQuery;
import com.torronix.aomacommunity.framework.model.BuildingListQuery.Building;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

public class BuildingListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;
    private ListView listView;
    private LoadingDialog dialog;
    /**
     * Replaced wholesale by the query result rather than filled in; the adapter reads this field
     * on every call, so it sees the new list after notifyDataSetChanged.
     */
    private ArrayList<Building> list;
    private BuildingAdapter adapter;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_building_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.building_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.building_list_net_bar);
        listView = (ListView) findViewById(R.id.building_list_list);
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.building_list_top_bar_title);
        btnBack.setOnClickListener(this);

        enabledNetBar(netBarView);

        list = new ArrayList<>();
        adapter = new BuildingAdapter();
        listView.setAdapter(adapter);
        // Position i comes straight from the list view, so it indexes the current list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BuildingListActivity.this, RoomListActivity.class);
                intent.putExtra(Constants.EXTRA_BUILDING_ID, ((Building) adapter.getItem(i)).getId());
                // Request code 521 is matched in onActivityResult to recognise the room screen's
                // reply.
                startActivityForResult(intent, 521);
            }
        });

        doBuildingListQuery();
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the room-list request closes this screen; a cancelled one
        // leaves the building list open for another pick.
        if (resultCode == Activity.RESULT_OK && requestCode == 521) {
            // Only the result code is set; the intent returned by the room screen is not passed
            // along.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void doBuildingListQuery() {
        String url = BuildingListQuery.URL;
        SignModel signModel = new SignModel();
        // Posts the signing header, the SignModel date, interface id and timestamp, and the
        // community id from the cached user.
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing so the dialog closes on every success path.
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            BuildingListQuery query = JsonUtils.fromJson(response.body(), BuildingListQuery.class);
                            if (query != null) {
                                String error = query.getCode();
                                // Code "0" means success, "e" is a data error, and any other
                                // non-null code carries a server message to show as is; a null
                                // code shows nothing.
                                if (error != null && error.equals("0")) {
                                    // An empty result keeps the previously shown list and only
                                    // shows a toast.
                                    if (query.getRows().size() > 0) {
                                        list = query.getRows();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (error != null && !error.equals("e")) {
                                    ToastUtils.showMessage(query.getMessage());
                                } else if (error != null && error.equals("e")) {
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
     * Standard view-holder adapter over the outer list field; an item's id is simply its position.
     */
    private class BuildingAdapter extends BaseAdapter {
        public BuildingAdapter() {
            super();
        }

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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                // A new row is inflated only when no recycled view is given; the holder is stored
                // as the tag so recycled rows skip findViewById.
                view = LayoutInflater.from(BuildingListActivity.this).inflate(R.layout.layout_building_item, null);
                holder = new ViewHolder();
                holder.textLobby = (TextView) view.findViewById(R.id.building_item_text_building);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Building building = list.get(i);
            holder.textLobby.setText(building.getName());
            return view;
        }
    }

    private static class ViewHolder {
        public TextView textLobby;
    }

}
