/*
 * Shows the signed-in user's visitor records as a pull-to-refresh, paged list, and lets them
 * select and delete entries on the server. The list field is the shared data: doRefresh replaces
 * it with page 1, doLoadMore appends later pages, and doCallinDel sends the selected entries' ids
 * and then calls doRefresh to reload. A two-value State switches between browsing and an edit mode
 * that shows checkboxes and a delete bar. Each request goes through OkGo with a freshly built
 * SignModel, and every way of closing the screen ends in the overridden finish, which reopens
 * MainActivity.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ImageDialog;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.pull.MyListView;
import com.torronix.aomacommunity.framework.model.CallinDel;
import com.torronix.aomacommunity.framework.model.CallinQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.GlideUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

/**
 * One activity is both the click handler for the back button, the edit/cancel text and the delete
 * button, and the owner of the adapter's data and mode.
 */
public class VisitingListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private TextView textRight;
    private NetBarView netBarView;
    private MyListView listView;
    private LinearLayout barDelete;
    private Button btnDelete;
    private LoadingDialog dialog;


    private VisitingAdapter adapter;
    /**
     * Shared by the adapter and all three network callbacks; a refresh may swap in a new list
     * object, so nothing should keep an old reference to it.
     */
    private ArrayList<CallinQuery.Visiting> list;
    /**
     * Number of the last page added to the list; doLoadMore raises it before sending and lowers it
     * again whenever that page brings no rows.
     */
    private int page = 1;
    /**
     * Read by getView to decide checkbox visibility; change it only through setState so the bars
     * and labels stay in step.
     */
    private State state;


    /**
     * Binds the views, wires the listeners and starts in normal mode with an empty list. Rows
     * arrive only through the list view's refresh and load-more callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.visiting_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        netBarView = (NetBarView) findViewById(R.id.visiting_list_net_bar);
        listView = (MyListView) findViewById(R.id.visiting_list_list);
        barDelete = (LinearLayout) findViewById(R.id.visiting_list_bar_delete);
        btnDelete = (Button) findViewById(R.id.visiting_list_btn_delete);

        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.visiting_list_top_bar_title);
        btnBack.setOnClickListener(this);
        textRight.setText(R.string.visiting_list_top_bar_edit);
        textRight.setClickable(true);
        textRight.setOnClickListener(this);

        enabledNetBar(netBarView);

        btnDelete.setOnClickListener(this);

        state = State.ON_NORMAL;
        list = new ArrayList<>();
        adapter = new VisitingAdapter();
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
    }

    /**
     * The top-bar text toggles between the two modes. The delete button only acts when at least
     * one row is selected.
     */
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == textRight) {
            if (state == State.ON_NORMAL) {
                setState(State.ON_EDIT);
            } else if (state == State.ON_EDIT) {
                setState(State.ON_NORMAL);
            }
        } else if (v == btnDelete) {
            // Counts selections again here rather than trusting the button label, so a tap with
            // nothing selected does nothing.
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                CallinQuery.Visiting visiting = list.get(i);
                if (visiting.isSelected()) {
                    count++;
                }
            }
            // Leaving edit mode first is safe because setState(ON_NORMAL) keeps the selected
            // flags, which doCallinDel then reads to build the id list.
            if (count > 0) {
                setState(State.ON_NORMAL);
                doCallinDel();
            }
        }
    }

    /**
     * Back leaves edit mode first; only a second press closes the screen. Returning true stops the
     * default back handling, so finish always runs the override below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (state == State.ON_EDIT) {
                setState(State.ON_NORMAL);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private enum State {
        ON_NORMAL, ON_EDIT
    }

    /**
     * Applies the bar, label and scroll-gesture changes for the new mode, then redraws the rows.
     */
    private void setState(State state) {
        // Returns early when the mode is unchanged, which avoids redrawing and avoids clearing
        // selections again in edit mode.
        if (this.state == state) {
            return;
        }
        if (state == State.ON_NORMAL) {
            textRight.setText(R.string.visiting_list_top_bar_edit);
            listView.setRefreshEnabled(true);
            listView.setLoadMoreEnabled(true);
            barDelete.setVisibility(View.GONE);
        } else if (state == State.ON_EDIT) {
            // Entering edit mode clears every selection, including any made by row taps while the
            // checkboxes were hidden in normal mode. The delete label then starts without a count
            // and in the disabled colour.
            for (int i = 0; i < list.size(); i++) {
                CallinQuery.Visiting visiting = list.get(i);
                visiting.setSelected(false);
            }
            textRight.setText(R.string.visiting_list_top_bar_cancel);
            // Refresh and load-more are turned off while editing, so the list cannot be replaced
            // or grown under the user's selections.
            listView.setRefreshEnabled(false);
            listView.setLoadMoreEnabled(false);
            btnDelete.setText(R.string.visiting_list_btn_delete);
            btnDelete.setTextColor(ContextCompat.getColor(this, R.color.visiting_list_btn_text_disabled));
            barDelete.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        this.state = state;
    }

    /**
     * Asks for page 1 for the cached user's phone number. It returns without a request when there
     * is no cached user or phone, and in that case the refresh indicator is never stopped.
     */
    private void doRefresh() {
        if (Caches.getUserQuery() == null) {
            return;
        }
        if (Caches.getUserQuery().getUserPhone() == null) {
            return;
        }
        // POST
        String url = CallinQuery.URL;
        SignModel model = new SignModel();
        // The sign header and the in_date, interface_id and timestamp parameters all come from one
        // SignModel instance, so they must be read from the same object.
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("page_num", "1")
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The refresh indicator is stopped before any parsing, so every outcome in
                        // this callback ends the pull animation.
                        listView.stopRefresh();
                        if (response == null || response.body() == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                        } else {
                            CallinQuery query = JsonUtils.fromJson(response.body(), CallinQuery.class);
                            if (query != null) {
                                String code = query.getCode();
                                if (code != null && code.equals("0")) {
                                    // A refresh replaces the list reference rather than appending
                                    // to it, and resets page to 1. If the first page comes back
                                    // empty, the list is cleared and a toast appears.
                                    page = 1;
                                    if (query.getRows().size() > 0) {
                                        VisitingListActivity.this.list = query.getRows();
                                        VisitingListActivity.this.adapter.notifyDataSetChanged();
                                    } else {
                                        VisitingListActivity.this.list = query.getRows();
                                        VisitingListActivity.this.adapter.notifyDataSetChanged();
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    InfoDialog infoDialog = new InfoDialog(VisitingListActivity.this);
                                    infoDialog.setCancelable(false);
                                    infoDialog.setTextTitle(R.string.dialog_info_title);
                                    infoDialog.setTextInfo(query.getMessage());
                                    infoDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            VisitingListActivity.this.finish();
                                        }
                                    });
                                    infoDialog.show();
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }
                    }

                    // A transport failure only stops the indicator and shows a toast; the list and
                    // page stay as they were.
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
     * Requests the next page and appends its rows. Every path that adds no rows lowers page again.
     * For example, with page at 1 the request sends page_num "2"; if the server returns no rows,
     * page goes back to 1 and the next pull asks for "2" again.
     */
    private void doLoadMore() {
        // POST
        String url = CallinQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("page_num", String.valueOf(++page))
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        listView.stopLoadMore();
                        if (response == null || response.body() == null) {
                            // The incremented page was not loaded, so it is rolled back the same
                            // way as in onError.
                            page--;
                            ToastUtils.showMessage(R.string.error_network_data);
                        } else {
                            CallinQuery query = JsonUtils.fromJson(response.body(), CallinQuery.class);
                            if (query != null) {
                                String code = query.getCode();
                                if (code != null && code.equals("0")) {
                                    // New rows are added to the current list object, so any
                                    // selections on rows already shown stay as they are.
                                    if (query.getRows().size() > 0) {
                                        VisitingListActivity.this.list.addAll(query.getRows());
                                        VisitingListActivity.this.adapter.notifyDataSetChanged();
                                    } else {
                                        page--;
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    page--;
                                    ToastUtils.showMessage(query.getMessage());
                                } else if (code != null && code.equals("e")) {
                                    page--;
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                page--;
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // the page was not loaded, so the next attempt requests it again
                        page--;
                        listView.stopLoadMore();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * Every exit path, including back, the back button and the error dialog's confirm, opens
     * MainActivity after this activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }


    /**
     * Sends the ids of all selected rows as one callin_idlist parameter. For example, selected
     * rows with ids 12 and 15 give "12|15".
     */
    private void doCallinDel() {
        // POST
        String url = CallinDel.URL;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            CallinQuery.Visiting visiting = list.get(i);
            if (visiting.isSelected()) {
                // ids are joined with "|"
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("|");
                }
                stringBuffer.append(visiting.getId());
            }
        }
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("callin_idlist", stringBuffer.toString())
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    // The response body is not checked; any successful reply dismisses the loading
                    // dialog and reloads page 1, which shows what the server now holds.
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        doRefresh();
                    }

                    // On failure the rows are still shown and still flagged as selected, but the
                    // mode is already normal, so the checkboxes are hidden until edit mode is
                    // entered again.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    // The loading dialog opens when the request starts; both onSuccess and onError
                    // dismiss it.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

    /**
     * BaseActivity uses this layout id to set the content view, so the findViewById calls in
     * onCreate depend on it.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_visiting_list;
    }

    /**
     * Inner class, so it reads the activity's current list and state on every call; a refresh that
     * swaps the list is picked up by the next notifyDataSetChanged.
     */
    private class VisitingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports an empty list when the field is null instead of throwing.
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

        /**
         * The position is used as the id, so ids are not stable across refreshes or deletions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through ViewHolder and binds each row again on every call, including
         * its click listeners.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when the list view has none to reuse; the holder is
            // stored as the view's tag so later calls can skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(VisitingListActivity.this).inflate(R.layout.layout_visiting_item, null);
                holder = new ViewHolder();
                holder.visitingItem = (LinearLayout) convertView.findViewById(R.id.visiting_item);
                holder.checkSelect = (CheckBox) convertView.findViewById(R.id.visiting_item_check_select);
                holder.textTitle = (TextView) convertView.findViewById(R.id.visiting_item_text_title);
                holder.textDate = (TextView) convertView.findViewById(R.id.visiting_item_text_date);
                holder.textText = (TextView) convertView.findViewById(R.id.visiting_item_text_text);
                holder.imageThumb = (ImageView) convertView.findViewById(R.id.visiting_item_image_thumb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are replaced on every bind because a recycled row may now show a different
            // entry, and each listener captures the entry for this position.
            final CallinQuery.Visiting visiting = list.get(position);
            if (state == State.ON_NORMAL) {
                holder.checkSelect.setVisibility(View.GONE);
            } else if (state == State.ON_EDIT) {
                holder.checkSelect.setVisibility(View.VISIBLE);
            }
            // The checkbox state is always reset from the entry's flag, so a recycled row does not
            // keep the tick of the entry it showed before.
            holder.checkSelect.setChecked(visiting.isSelected());
            // The checkbox toggles itself before this runs, so its new checked value is copied
            // into the entry.
            holder.checkSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visiting.setSelected(holder.checkSelect.isChecked());
                    updateBtnDelete();
                }
            });
            // A tap anywhere on the row flips the checkbox and the entry's flag, even in normal
            // mode, where the checkbox is hidden.
            holder.visitingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkSelect.setChecked(!holder.checkSelect.isChecked());
                    visiting.setSelected(holder.checkSelect.isChecked());
                    updateBtnDelete();
                }
            });
            holder.textTitle.setText(visiting.getTitle());
            holder.textDate.setText(visiting.getDate());
            holder.textText.setText(visiting.getText());
            // The thumbnail opens a dialog with the full picture URL, while the row itself shows
            // only the thumb URL loaded through Glide.
            holder.imageThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDialog imageDialog = new ImageDialog(VisitingListActivity.this);
                    imageDialog.setImageUrl(visiting.getPicture());
                    imageDialog.show();
                }
            });
            // Glide
            GlideUtils.getGlide().load(visiting.getThumb()).into(holder.imageThumb);
            return convertView;
        }

        /**
         * Counts the selected rows across the whole list, not only the visible ones. For example,
         * with three selected the label becomes the delete text followed by "(3)" in the enabled
         * colour; with none it goes back to the plain text in the disabled colour.
         */
        private void updateBtnDelete() {
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                CallinQuery.Visiting visiting = list.get(i);
                if (visiting.isSelected()) {
                    count++;
                }
            }
            if (count > 0) {
                btnDelete.setText(getString(R.string.visiting_list_btn_delete) + "(" + count + ")");
                btnDelete.setTextColor(ContextCompat.getColor(VisitingListActivity.this, R.color.visiting_list_btn_text_enabled));
            } else {
                btnDelete.setText(R.string.visiting_list_btn_delete);
                btnDelete.setTextColor(ContextCompat.getColor(VisitingListActivity.this, R.color.visiting_list_btn_text_disabled));
            }
        }
    }

    /**
     * Static holder for one row's view references, kept as the row's tag so that rebinding avoids
     * repeated findViewById calls.
     */
    private static class ViewHolder {
        LinearLayout visitingItem;
        CheckBox checkSelect;
        TextView textTitle;
        TextView textDate;
        TextView textText;
        ImageView imageThumb;
    }
}
