/*
 * Shows the list of entries returned by the ContactUsListQuery endpoint for the current user.
 * onCreate wires the top bar, attaches the adapter and immediately calls getList. getList posts a
 * signed request carrying the cached user's phone and, on a "0" code, refills mList from the
 * reply. The inner Adapter reads that same mList field directly, so the screen only changes after
 * mList is replaced and notifyDataSetChanged is called. A loading dialog is shown when the request
 * starts and dismissed on both success and error.
 */
package com.torronix.aomacommunity.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.ContactUsListQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactUsListActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private TextView textRight;
    private Button btnBack;
    private RecyclerView rv;
    private LoadingDialog dialog;
    /**
     * Created once in onCreate and kept as a field so the request callback in getList can notify
     * it after mList has been refilled.
     */
    private Adapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_list);
        topBarView = (TopBarView) findViewById(R.id.repair_list_top_bar);
        // The title, back button and subtitle are looked up inside the TopBarView's middle, left
        // and right areas, not in the activity layout itself.
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        rv = (RecyclerView) findViewById(R.id.rv);
        dialog = new LoadingDialog(this);
        textMiddle.setText(R.string.jubao_info);
        btnBack.setOnClickListener(this);
        mAdapter = new Adapter();
        rv.setAdapter(mAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The list is requested once per onCreate; nothing else on this screen triggers a reload.
        getList();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_contact_us_list;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack){
            finish();
        }
    }

    /**
     * Backing list shared by getList and the Adapter. It is one instance refilled in place, so the
     * adapter never needs a new reference.
     */
    List<ContactUsListQuery.RowsBean> mList = new ArrayList<>();
    private void getList() {
        String url = ContactUsListQuery.URL;
        // A new SignModel per request supplies the header name and value and the interface_id
        // parameter. in_date is the current time from TextUtils.getNowMinute, and user_phone comes
        // from the cached user.
        final SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", TextUtils.getNowMinute())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first, so every branch below, including the parse failures,
                        // closes the dialog that onStart showed.
                        dialog.dismiss();
                        ContactUsListQuery contactUsListQuery;
                        // A null response, a null body and a body JsonUtils cannot parse all end
                        // in the same network-data toast.
                        if (response != null && response.body() != null) {
                            contactUsListQuery = JsonUtils.fromJson(response.body(), ContactUsListQuery.class);
                            if (contactUsListQuery != null) {
                                String code = contactUsListQuery.getCode();
                                // Only code "0" counts as success. Any other code, or a null one,
                                // shows the submit-error toast and leaves the previous rows on
                                // screen.
                                if (code != null && code.equals("0")) {
                                    // Clearing before addAll replaces the rows rather than
                                    // appending them, so a repeated load does not duplicate
                                    // entries.
                                    mList.clear();
                                    mList.addAll(contactUsListQuery.getRows());
                                    mAdapter.notifyDataSetChanged();
                                }else
                                    ToastUtils.showMessage(R.string.summit_error);
                            }else
                                ToastUtils.showMessage(R.string.error_network_data);
                        }else
                            ToastUtils.showMessage(R.string.error_network_data);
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


    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView tv_title;
            TextView tv_status;
            TextView tv_content;
            TextView tv_indate;
            TextView tv_re_content;
            TextView tv_re_indate;
            LinearLayout ll_re;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_indate = (TextView) itemView.findViewById(R.id.tv_indate);
                tv_re_content = (TextView) itemView.findViewById(R.id.tv_re_content);
                tv_re_indate = (TextView) itemView.findViewById(R.id.tv_re_indate);
                ll_re = (LinearLayout) itemView.findViewById(R.id.ll_re);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_contactus, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows its title, content and date behind fixed Chinese labels, then styles
            // the status by state. State "0" is shown as in progress, in red, with the reply block
            // hidden. State "1" is shown as finished, in green, with the processing content and
            // date filled in.
            ContactUsListQuery.RowsBean rowsBean = mList.get(position);
            holder.tv_title.setText("标题:"+ rowsBean.getTitle());
            holder.tv_content.setText("内容:"+ rowsBean.getContent());
            holder.tv_indate.setText("时间:"+ rowsBean.getIn_date());
            if (rowsBean.getState().equals("0")){//正在处理
                // Visibility is set in both branches because holders are reused across positions,
                // so a hidden reply block must be shown again for a finished row.
                holder.ll_re.setVisibility(View.GONE);
                holder.tv_status.setText("正在处理");
                holder.tv_status.setTextColor(Color.RED);
            }else if (rowsBean.getState().equals("1")){
                holder.tv_status.setText("处理完成");
                holder.tv_status.setTextColor(Color.GREEN);
                holder.ll_re.setVisibility(View.VISIBLE);
                holder.tv_re_content.setText("反馈信息:"+rowsBean.getProcessing_content());
                holder.tv_re_indate.setText("反馈时间"+rowsBean.getProcessing_date());
            }
        }

        @Override
        public int getItemCount() {
            return mList != null ?mList.size(): 0;
        }
    }
}
