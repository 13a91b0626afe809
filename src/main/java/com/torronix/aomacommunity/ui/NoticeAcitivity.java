/*
 * Lists the user's notices and marks read ones locally. onCreate wires a ListView to the inner
 * NoticeAdapter, which reads the activity's list field on every call. It then posts a signed query
 * with the community id and the user's phone. On success the field is replaced with the returned
 * rows and the adapter is notified. Tapping a type "1" or "2" notice sets its state to "1" in
 * memory and opens NoticeRepairActivity. onStart and onResume redraw the list, so the unread
 * marker is gone on return.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.NoticeQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAcitivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;
    private ListView listView;

    private LoadingDialog dialog;

    /**
     * The adapter reads this field directly, so replacing the reference on success is enough for
     * new rows to show after a notify.
     */
    private List<NoticeQuery.RowsBean> list;
    private NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.notice_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.notice_net_bar);
        listView = (ListView) findViewById(R.id.notice_list_list);
        dialog = new LoadingDialog(this);
        textMiddle.setText(R.string.mine_notice);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);
        list = new ArrayList<>();
        noticeAdapter = new NoticeAdapter();
        // The list is empty until the query returns, so the view starts blank.
        listView.setAdapter(noticeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only notice types "1" and "2" open a detail screen; taps on any other type do
                // nothing.
                if (list.get(position).getNotice_type().equals("1") || list.get(position).getNotice_type().equals("2")) {
                    String notice_type = String.valueOf(list.get(position).getNotice_type());
                    LogUtils.info(NoticeAcitivity.class, "WebPropertyRepairList.NOTICE_TYPE:" + notice_type);
                    // The logged value comes from getNotice_id, while the extra below uses
                    // getApp_notice_id.
                    String app_notice_id = String.valueOf(list.get(position).getNotice_id());
                    LogUtils.info(NoticeAcitivity.class, "WebPropertyRepairList.APP_NOTICE_ID:" + app_notice_id);
                    // Marks the row read in memory before launching. The redraw in
                    // onStart/onResume then hides its unread marker when the user comes back.
                    list.get(position).setNotice_state("1");
                    Intent intent = new Intent(NoticeAcitivity.this, NoticeRepairActivity.class);
                    // Both extras are passed as strings under literal keys, which
                    // NoticeRepairActivity must read with the same names.
                    intent.putExtra("notice_type", String.valueOf(list.get(position).getNotice_type()));
                    intent.putExtra("app_notice_id", String.valueOf(list.get(position).getApp_notice_id()));
                    startActivity(intent);
                }
            }
        });
        // The query runs once per onCreate; returning to this screen only redraws and does not
        // refetch.
        doNoticeQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(NoticeAcitivity.class, "onResume======>");
        // Redraws rows so any notice_state changed by a tap shows as read.
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.info(NoticeAcitivity.class, "onStart======>");
        // Also redraws here; on a normal return both onStart and onResume run.
        noticeAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the sign header and timestamp from a fresh SignModel, with the cached user's community
     * id and phone. The dialog opens in onStart and closes at the top of onSuccess or onError.
     */
    private void doNoticeQuery() {
        String url = NoticeQuery.NOTICE_URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)//
                .headers(signModel.getSignKey(), signModel.getSign())//
                .params("in_date", signModel.getIn_date(), new boolean[0])//
                .params("interface_id", signModel.getInterface_id(), new boolean[0])//
                .params("community_id", Caches.getUserQuery().getCommunityId(), new boolean[0])//
                .params("user_phone", Caches.getUserQuery().getUserPhone(), new boolean[0])//
                .params(signModel.getTimestampKey(), signModel.getTimestamp(), new boolean[0])//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first so every branch below leaves the dialog closed.
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            String s = response.body();
                            LogUtils.info(NoticeAcitivity.class, "s======>" + s);
                            NoticeQuery noticeQuery = JsonUtils.fromJson(response.body(), NoticeQuery.class);
                            if (noticeQuery != null) {
                                String code = noticeQuery.getCode();
                                // Same code scheme as the other queries: "0" success, other
                                // non-null codes except "e" show the server message, "e" a generic
                                // error, null nothing.
                                if (code != null && code.equals("0")) {
                                    // With zero rows the previous list is kept, and only a toast
                                    // is shown.
                                    if (noticeQuery.getRows().size() > 0) {
                                        // The returned list is assigned by reference, not copied.
                                        list = noticeQuery.getRows();
                                        noticeAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(noticeQuery.getMessage());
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
                        // Transport failure leaves the current list unchanged.
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            this.finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_notice;
    }


    /**
     * Inner class so it reads the activity's current list and context on every call.
     */
    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list, which can happen if a response sets it to null.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A view is inflated only when no recycled view is offered; its holder is stored in
            // the tag and reused for later rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeAcitivity.this).inflate(R.layout.layout_mynotice_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textTitle = (TextView) convertView.findViewById(R.id.notice_item_text_title);
                viewHolder.textDate = (TextView) convertView.findViewById(R.id.notice_item_text_date);
                viewHolder.textText = (TextView) convertView.findViewById(R.id.notice_item_text_text);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.notice_item_imageview_unread);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NoticeQuery.RowsBean rowsBean = list.get(position);
            int title;
            // Type "1" gets the repair title; any other type, including "2", gets the property
            // title.
            if (rowsBean.getNotice_type().equals("1")) {
                title = R.string.notice_repair_top_bar_title;
            } else {
                title = R.string.notice_property_top_bar_title;
            }
            viewHolder.textTitle.setText(title);
            viewHolder.textDate.setText(rowsBean.getIn_date());
            viewHolder.textText.setText(rowsBean.getNotice_msg());
            // State "0" means unread and shows the marker. INVISIBLE rather than GONE keeps the
            // row layout the same for read rows.
            if (rowsBean.getNotice_state().equals("0")) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls.
         */
        private class ViewHolder {
            public TextView textTitle;
            public TextView textDate;
            public TextView textText;
            public ImageView imageView;
        }
    }

}
