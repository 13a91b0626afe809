/*
 * Shows the visitor pass lobbies from the lobby pass query as a two-level list that stays
 * expanded, and opens a detail screen for the lobby the user taps. onCreate wires the views and
 * the adapter, then doLobbyPassQuery posts a signed request. When the server returns a success
 * code with rows, createLobbyGroup puts each returned lobby into a LobbyGroup by its type and
 * sorts the groups by type as a number; the list is then expanded and refreshed. groupList is the
 * one store shared by the adapter, the group builders and the child-click handler, so its order is
 * the order shown on screen.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.LobbyPassQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PassListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private NetBarView netBarView;

    private ExpandableListView listView;
    private PassAdapter adapter;

    /**
     * Groups in display order, each holding its lobbies as children. createLobbyGroup fills it,
     * and PassAdapter and the child click handler read it by position, so any change to it must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<LobbyGroup> groupList;


    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.pass_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.pass_list_net_bar);
        listView = (ExpandableListView) findViewById(R.id.pass_list_list);
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.pass_list_top_bar_title);
        btnBack.setOnClickListener(this);

        enabledNetBar(netBarView);

        // The list is created before the adapter is attached because PassAdapter reads it in
        // getGroupCount as soon as the list view asks.
        groupList = new ArrayList<>();
        adapter = new PassAdapter();
        listView.setAdapter(adapter);
        // Returning true consumes every group click, so the list's default expand and collapse
        // never runs and the groups expanded after loading stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Positions index straight into groupList because the adapter builds its rows from
                // the same list in the same order.
                LobbyChild lobbyChild = groupList.get(groupPosition).getChildList().get(childPosition);
                // Only the name and address fields are passed on as extras; the lobby id is not
                // sent to the detail screen.
                Intent intent = new Intent(PassListActivity.this, PassDetailActivity.class);
                intent.putExtra(Constants.EXTRA_LOBBY_NAME, lobbyChild.getLobbyName());
                intent.putExtra(Constants.EXTRA_PASS_ADR1, lobbyChild.getAdr1());
                intent.putExtra(Constants.EXTRA_PASS_ADR2, lobbyChild.getAdr2());
                intent.putExtra(Constants.EXTRA_PASS_A1, lobbyChild.getA1());
                intent.putExtra(Constants.EXTRA_PASS_A2, lobbyChild.getA2());
                intent.putExtra(Constants.EXTRA_PASS_A3, lobbyChild.getA3());
                startActivity(intent);
                return true;
            }
        });

        // Runs once per creation, and results arrive later through the callback. groupList is new
        // and empty at this point, so groups are never added twice.
        doLobbyPassQuery();

    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            finish();
        }
    }

    /**
     * 访客通行数据查询
     */
    private void doLobbyPassQuery() {
        String mURL = LobbyPassQuery.URL;
        SignModel sign = new SignModel();
        Log.d("qiquan", "sign:" + sign.getSign());
        Log.d("qiquan", "IN_DATE:" + sign.getIn_date());
        Log.d("qiquan", "INTERFACE_ID:" + sign.getInterface_id());
        Log.d("qiquan", "USER_PHONE:" + Caches.getUserQuery().getUserPhone());
        Log.d("qiquan", "timestamp:" + sign.getTimestamp());

        // Posts form parameters with the signature in a header. The date, interface id and
        // timestamp all come from the same SignModel instance that produced the signature.
        OkGo.getInstance()
                .<String>post(mURL)
                .headers(sign.getSignKey(), sign.getSign())
                .params("in_date", sign.getIn_date())
                .params("interface_id", sign.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(sign.getTimestampKey(), sign.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog shown here is dismissed first thing in both onSuccess and
                        // onError, so it does not stay up after a reply.
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        // Outcomes: code "0" with rows builds the list, and "0" with no rows only
                        // shows a toast. Any other non-null code except "e" shows the server
                        // message in a dialog. An "e" or null code, a body that fails to parse, or
                        // an empty response shows a generic data-error toast.
                        if (response != null && response.body() != null) {
                            Log.e("passquery", response.body().toString());
                            LobbyPassQuery lobby = JsonUtils.fromJson(response.body(), LobbyPassQuery.class);
                            if (lobby != null) {
                                String code = lobby.getCode();
                                if (code != null && code.equals("0")) {
                                    if (lobby.getRows().size() > 0) {
                                        createLobbyGroup(lobby.getRows());
                                        // Every group is expanded so all lobbies show without
                                        // taps. getGroupCount already reflects the new groupList,
                                        // because createLobbyGroup has just filled it.
                                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                                            listView.expandGroup(i);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showMessage(R.string.error_no_more);
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    InfoDialog infoDialog = new InfoDialog(PassListActivity.this);
                                    // The dialog cannot be cancelled, so confirm is the only way
                                    // out, and confirm finishes this activity.
                                    infoDialog.setCancelable(false);
                                    infoDialog.setTextTitle(R.string.dialog_info_title);
                                    infoDialog.setTextInfo(lobby.getMessage());
                                    infoDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                                    infoDialog.show();
                                } else {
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
                        // A transport failure shows a network-error toast and leaves the list
                        // empty; the query is not retried.
                        ToastUtils.showMessage(R.string.error_network);
                    }
                });
    }

    /**
     * 创建分类组实例
     */
    private void createLobbyGroup(ArrayList<LobbyPassQuery.Lobby> lobbies) {
        // Groups lobbies by type in one pass. An empty type counts as "1", a group is created the
        // first time its type appears, and the child is then added to the matching group. Example:
        // types "2", "", "2" give groups [2, 1] holding two children and one child; the sort then
        // reorders them to [1, 2].
        for (int i = 0; i < lobbies.size(); i++) {
            LobbyPassQuery.Lobby lobby = lobbies.get(i);
            String lobbyType = TextUtils.isEmpty(lobby.getLobbyType()) ? "1" : lobby.getLobbyType();
            if (!hasLobbyType(lobbyType)) {
                LobbyGroup group = new LobbyGroup();
                // The raw, possibly empty type is stored here. LobbyGroup.getLobbyType reports an
                // empty type as "1", so the group still matches the normalized key used for
                // lookups.
                group.setLobbyType(lobby.getLobbyType());
                groupList.add(group);
            }
            LobbyChild child = new LobbyChild();
            child.setLobbyId(lobby.getLobbyId());
            child.setLobbyName(lobby.getLobbyName());
            child.setAdr1(lobby.getAdr1());
            child.setAdr2(lobby.getAdr2());
            child.setA1(lobby.getA1());
            child.setA2(lobby.getA2());
            child.setA3(lobby.getA3());
            addLobbyChild(lobbyType, child);
        }
        // Sorts the groups by ascending numeric type once all children are added; within each
        // group, children keep the order the server sent them.
        Collections.sort(groupList, new SortLobbyGroup());
    }

    /**
     * 是否存在指定门厅类型
     */
    private boolean hasLobbyType(String lobbyType) {
        // Linear scan that compares against getLobbyType, so a group stored with an empty type
        // matches "1".
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getLobbyType().equals(lobbyType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加链接
     */
    private void addLobbyChild(String lobbyType, LobbyChild child) {
        // Adds the child to the first group with that type and stops. createLobbyGroup always
        // creates the group beforehand, so a match is found.
        for (int i = 0; i < groupList.size(); i++) {
            LobbyGroup group = groupList.get(i);
            if (group.getLobbyType().equals(lobbyType)) {
                group.getChildList().add(child);
                return;
            }
        }
    }

    /**
     * 门厅分组排序
     */
    private class SortLobbyGroup implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Compares the types as integers, so "10" sorts after "2". Equal types and arguments
            // that are not LobbyGroup return 0. A type that is not a number makes Integer.parseInt
            // throw NumberFormatException.
            if (o1 instanceof LobbyGroup && o2 instanceof LobbyGroup) {
                LobbyGroup l1 = (LobbyGroup) o1;
                LobbyGroup l2 = (LobbyGroup) o2;
                if (Integer.parseInt(l1.getLobbyType()) < Integer.parseInt(l2.getLobbyType())) {
                    return -1;
                }
                if (Integer.parseInt(l1.getLobbyType()) > Integer.parseInt(l2.getLobbyType())) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * 通行列表适配器
     */
    private class PassAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).getChildList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).getChildList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so the ids follow the current
            // order of groupList.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup holder;
            // Row recycling: a new row is inflated and its holder stored in the tag only when no
            // convertView is offered; otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(PassListActivity.this).inflate(R.layout.layout_pass_item_group, null);
                holder = new ViewHolderGroup();
                holder.textType = (TextView) convertView.findViewById(R.id.pass_item_group_text_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }
            LobbyGroup group = groupList.get(groupPosition);
            // Type "1" fills a one-argument format with its own label. Type "2" fills a
            // three-argument format with its own label plus the labels of types 1 and 2. Any other
            // type leaves the row text as it already was.
            if (!TextUtils.isEmpty(group.getLobbyType())) {
                if (group.getLobbyType().equals("1")) {
                    holder.textType.setText(String.format(
                            getString(R.string.pass_list_text_type_unit),
                            getString(LobbyPassQuery.getLobbyTypeText(group.getLobbyType()))));
                } else if (group.getLobbyType().equals("2")){
                    holder.textType.setText(String.format(
                            getString(R.string.pass_list_text_type_yard),
                            getString(LobbyPassQuery.getLobbyTypeText(group.getLobbyType())),
                            getString(LobbyPassQuery.getLobbyTypeText("1")),
                            getString(LobbyPassQuery.getLobbyTypeText("2"))
                    ));
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PassListActivity.this).inflate(R.layout.layout_pass_item_child, null);
                holder = new ViewHolderChild();
                holder.textName = (TextView) convertView.findViewById(R.id.pass_item_child_text_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            // Each child row shows only the lobby name; the other fields are used only when the
            // row is clicked.
            LobbyChild child = groupList.get(groupPosition).getChildList().get(childPosition);
            holder.textName.setText(child.getLobbyName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true is what lets the child click listener set in onCreate fire.
            return true;
        }
    }

    /**
     * 门厅分组
     */
    private class LobbyGroup {

        private String lobbyType;
        private ArrayList<LobbyChild> childList;

        public LobbyGroup() {
            childList = new ArrayList<>();
        }

        /**
         * Replaces an empty type with "1" the first time it is read and stores that value, so
         * lookups and sorting all see the same default.
         */
        public String getLobbyType() {
            if (TextUtils.isEmpty(lobbyType)) {
                lobbyType = "1";
            }
            return lobbyType;
        }

        public void setLobbyType(String lobbyType) {
            this.lobbyType = lobbyType;
        }

        public ArrayList<LobbyChild> getChildList() {
            return childList;
        }

    }

    /**
     * 门厅链接
     */
    private class LobbyChild {

        /**
         * Copied field by field from one LobbyPassQuery.Lobby row in createLobbyGroup.
         */
        private String lobbyId;
        private String lobbyName;
        private String adr1;
        private String adr2;
        private String a1;
        private String a2;
        private String a3;

        public LobbyChild() {
        }

        public String getLobbyId() {
            return lobbyId;
        }

        public void setLobbyId(String lobbyId) {
            this.lobbyId = lobbyId;
        }

        public String getLobbyName() {
            return lobbyName;
        }

        public void setLobbyName(String lobbyName) {
            this.lobbyName = lobbyName;
        }

        public String getAdr1() {
            return adr1;
        }

        public void setAdr1(String adr1) {
            this.adr1 = adr1;
        }

        public String getAdr2() {
            return adr2;
        }

        public void setAdr2(String adr2) {
            this.adr2 = adr2;
        }

        public String getA1() {
            return a1;
        }

        public void setA1(String a1) {
            this.a1 = a1;
        }

        public String getA2() {
            return a2;
        }

        public void setA2(String a2) {
            this.a2 = a2;
        }

        public String getA3() {
            return a3;
        }

        public void setA3(String a3) {
            this.a3 = a3;
        }
    }

    /**
     * Holders keep the row's TextView so recycled rows skip findViewById.
     */
    private static class ViewHolderGroup {

        public TextView textType;

    }

    private static class ViewHolderChild {

        public TextView textName;

    }

    /**
     * Content layout this screen hands to BaseActivity.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pass_list;
    }

}
