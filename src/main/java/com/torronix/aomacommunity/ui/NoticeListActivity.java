/*
 * Shows a paged list of property notices for the current user's community, fetched with OkGo POST
 * requests, and opens a detail screen when an item is tapped. onCreate wires the top bar, the net
 * bar and a pull list whose refresh and load-more callbacks call doRefresh and doLoadMore. Both
 * requests send the same signed parameters from a new SignModel plus the community id from Caches.
 * They differ only in the page number sent and in whether the returned rows replace or extend the
 * shared list field. The page field tracks the last page shown, and the inner adapter reads list
 * directly on every call.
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
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.pull.MyListView;
import com.torronix.aomacommunity.framework.model.PropertyNoticeQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private NetBarView netBarView;
    private MyListView listView;

    /**
     * Last page number shown. doRefresh resets it to 1. doLoadMore increments it before its
     * request and rolls it back when that page brings no rows.
     */
    private int page = 1;
    /**
     * Backing data for NoticeAdapter. doRefresh replaces the reference and doLoadMore appends to
     * it, so the adapter must read this field rather than keep a copy of its own.
     */
    private ArrayList<PropertyNoticeQuery.Notice> list;
    private NoticeAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = findViewById(R.id.notice_list_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        netBarView = findViewById(R.id.notice_list_net_bar);
        listView = findViewById(R.id.notice_list_list);

        textMiddle.setText(R.string.notice_list_top_bar_title);
        btnBack.setOnClickListener(this);

        enabledNetBar(netBarView);

        // Starts empty, and nothing in onCreate requests data, so rows appear only after a refresh
        // callback fires.
        list = new ArrayList<>();
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });

        listView.setOnLoadMoreListener(new MyListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position passed in counts the list's header views, so they are subtracted
                // before indexing the adapter. With one header, tapping the first notice gives
                // position 1, which becomes index 0.
                position -= listView.getHeaderViewsCount();
                PropertyNoticeQuery.Notice notice = (PropertyNoticeQuery.Notice) adapter.getItem(position);
                Intent intent = new Intent(NoticeListActivity.this,PropertyRepairActivity.class);

                // The id is sent to PropertyRepairActivity as a string extra under "notice_id".
                String noticeId = String.valueOf(notice.getUser_notice_id());
                LogUtils.info(NoticeListActivity.class,"NOTICE_ID===>"+noticeId);
                intent.putExtra("notice_id",String.valueOf(notice.getUser_notice_id()));

                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }

    /**
     * Reloads page one. It sends page_num 1, and on a success code with rows it swaps in the
     * returned rows and resets page.
     */
    private void doRefresh(){
        String url = PropertyNoticeQuery.URL;
        // Each request gets a new SignModel, which supplies the sign header, in_date, interface_id
        // and the timestamp key and value.
        SignModel signModel = new SignModel();

        OkGo.<String>post(url)

                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params("page_num", "1")
                .params(signModel.getTimestampKey(), signModel.getTimestamp())

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response!=null&&response.body()!=null) {
                            String s = response.body();
                            LogUtils.info(NoticeListActivity.class, "s====>" + s);
                            // The refresh indicator is stopped on every path: here for any
                            // non-null body, and in the else branch or onError otherwise.
                            listView.stopRefresh();

                            PropertyNoticeQuery query = JsonUtils.fromJson(response.body(),
                                    PropertyNoticeQuery.class);
                            if(query!=null){
                                String code=query.getCode();
                                // Code "0" means success. Any other non-null code except "e" shows
                                // the server's message, and "e" shows the generic data error. A
                                // null code matches no branch, so no message appears.
                                if (code!=null&&code.equals("0")) {
                                    page = 1;
                                    // An empty first page leaves the current rows in place and
                                    // only shows the no-more message.
                                    if(query.getRows().size()>0){
                                        // Replacing the reference is enough, because NoticeAdapter
                                        // reads the outer list field on every call.
                                        list=query.getRows();
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                }else if(code!=null&&!code.equals("e")){
                                    ToastUtils.showMessage(query.getMessage());
                                }else if(code!=null&&code.equals("e")){
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }else{
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }else{
                            listView.stopRefresh();
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listView.stopRefresh();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * Requests the page after the current one and appends its rows. The pre-increment sends the
     * new value, so from page 1 the request asks for page_num 2.
     */
    private void doLoadMore(){
        String url = PropertyNoticeQuery.URL;
        SignModel signModel = new SignModel();

        OkGo.<String>post(url)

                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params("page_num", String.valueOf(++page))
                .params(signModel.getTimestampKey(), signModel.getTimestamp())

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Stopped first, so the load-more indicator clears whichever branch
                        // follows.
                        listView.stopLoadMore();
                        if (response!=null&&response.body()!=null) {
                            String s = response.body();
                            LogUtils.info(NoticeListActivity.class, "s====>" + s);

                            PropertyNoticeQuery query = JsonUtils.fromJson(response.body(),
                                    PropertyNoticeQuery.class);
                            if(query!=null){
                                String code=query.getCode();
                                if (code!=null&&code.equals("0")) {
                                    if(query.getRows().size()>0){
                                        list.addAll(query.getRows());
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        // An empty page does not count as loaded. page goes back
                                        // to its previous value, so a failed request for page 2
                                        // made from page 1 leaves page at 1, and page 2 is asked
                                        // for again next time.
                                        page--;
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                }else if(code!=null&&!code.equals("e")){
                                    // The other failure branches below undo the increment in the
                                    // same way.
                                    page--;
                                    ToastUtils.showMessage(query.getMessage());
                                }else if(code!=null&&code.equals("e")){
                                    page--;
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }else{
                                page--;
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }else{
                            page--;
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listView.stopLoadMore();
                        // the requested page was not loaded, so retry it next time
                        page--;
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }
    /**
     * Adapter over the activity's list field. It holds no data of its own, so refresh and
     * load-more only need to call notifyDataSetChanged after changing list.
     */
    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            } else {
                return list.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id. The click handler looks up notices by getItem,
            // not by this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the list has no recycled view to hand back. The holder
            // stored in the tag saves repeated findViewById calls when a row is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeListActivity.this)
                        .inflate(R.layout.layout_notice_item, null);
                holder = new ViewHolder();
                holder.textTitle = convertView.findViewById(R.id.notice_item_text_title);
                holder.textDate = convertView.findViewById(R.id.notice_item_text_date);
                holder.textText = convertView.findViewById(R.id.notice_item_text_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PropertyNoticeQuery.Notice notice=list.get(position);
            holder.textTitle.setText(notice.getTitle());
            holder.textDate.setText(notice.getDate());
            holder.textText.setText(notice.getText());

            return convertView;
        }



    }

    /**
     * Caches the three text views of one notice row. It is static, so it holds no reference to the
     * activity.
     */
    private static class ViewHolder {
        public TextView textTitle;
        public TextView textDate;
        public TextView textText;

    }
}
