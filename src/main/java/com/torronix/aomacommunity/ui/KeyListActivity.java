/*
 * Shows the user's lobbies as a two-level list that stays expanded, with one group per lobby type
 * and one row per lobby; each row's button opens that lobby's door through SocketTask. onCreate
 * wires the views and adapter, then doUserLobbyQuery posts a signed request for the user's phone.
 * On a "0" reply, createLobbyGroup fills groupList, which KeyAdapter reads directly for every
 * count and view. Tapping a row asks for confirmation, then saves that lobby as the favorite for
 * its type in Settings, keyed by the user's phone. SortLobbyChild and the row icon both read those
 * saved keys, so favorites sort first and show the selected icon.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserLobbyQuery;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KeyListActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;

    private ExpandableListView listView;
    /**
     * Model shared with KeyAdapter: ordered groups, each owning its children. The group and child
     * positions passed to the adapter and the click listeners index straight into this list.
     */
    private ArrayList<LobbyGroup> groupList;
    private KeyAdapter adapter;
    /**
     * Loading dialog shown by the request's onStart and dismissed on every path of onSuccess and
     * onError.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.key_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.key_list_net_bar);
        listView = (ExpandableListView) findViewById(R.id.key_list_list);

        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.key_list_top_bar_title);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);

        groupList = new ArrayList<LobbyGroup>();
        adapter = new KeyAdapter();
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // consume the click so groups cannot be collapsed
                return true;
            }
        });
        // A row tap only opens a confirm dialog naming the row's lobby type. Nothing is saved
        // unless the user confirms, and returning true marks the click as handled.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final ConfirmDialog dialog = new ConfirmDialog(KeyListActivity.this);
                dialog.setTextTitle(R.string.dialog_info_title);
                dialog.setTextInfo(String.format(getString(R.string.key_list_dialog_favorite_info),
                        getString(UserLobbyQuery.getLobbyTypeText(groupList.get(groupPosition).getLobbyType()))));
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Group and child are looked up again from the captured positions when the
                        // user confirms, not when the row was tapped.
                        LobbyGroup group = groupList.get(groupPosition);
                        LobbyChild child = group.getChildList().get(childPosition);
                        // Type "2" is saved into the yard slot and "1" into the unit slot. Any
                        // other type saves nothing, but the group is still re-sorted. Each slot
                        // holds one id per phone, so at most one yard row and one unit row match
                        // the icon check in getChildView.
                        if (group.getLobbyType().equals("2"))
                            Settings.putKeyYard(Caches.getUserQuery().getUserPhone(), child.getLobbyId());
                        else if (group.getLobbyType().equals("1"))
                            Settings.putKeyUnit(Caches.getUserQuery().getUserPhone(), child.getLobbyId());
                        // Only this group is re-sorted, so the new favorite moves to its top. The
                        // redraw then recomputes every row's favorite icon.
                        Collections.sort(group.getChildList(), new SortLobbyChild());
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
                return true;
            }
        });

        // The list stays empty until this reply arrives; groupList is filled only from the success
        // callback.
        doUserLobbyQuery();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack)
            finish();
    }

    /**
     * Posts a signed form request for the current user's lobbies and turns the reply into groups.
     * The loading dialog frames the whole call through onStart, onSuccess and onError.
     */
    private void doUserLobbyQuery() {
        String url = UserLobbyQuery.URL;
        SignModel sm = new SignModel();
        // The sign goes in a header, while the date, interface id, timestamp and user phone go as
        // form parameters, all taken from a single SignModel instance.
        OkGo.<String>post(url)
                .headers(sm.getSignKey(), sm.getSign())
                .params("in_date", sm.getIn_date())
                .params("interface_id", sm.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(sm.getTimestampKey(), sm.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A missing response or body counts as bad data: the loading dialog is
                        // dismissed and a toast is shown.
                        if (response == null || response.body() == null) {
                            dialog.dismiss();
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        dialog.dismiss();
                        UserLobbyQuery reply = (UserLobbyQuery) JsonUtils.fromJson(response.body(), UserLobbyQuery.class);
                        // A body that does not parse into UserLobbyQuery is handled the same way
                        // as a missing body.
                        if (reply == null) {
                            dialog.dismiss();
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        String code = reply.getCode();
                        if (code != null && code.equals("0")) {
                            // A success code with an empty rows list shows the no-more toast
                            // instead of building groups.
                            if (reply.getRows().size() > 0) {
                                KeyListActivity.this.createLobbyGroup(reply.getRows());
                                // Every group is expanded after filling, because group clicks are
                                // consumed and the user could not expand them by hand.
                                for (int i = 0; i < adapter.getGroupCount(); i++)
                                    listView.expandGroup(i);
                                adapter.notifyDataSetChanged();
                            } else
                                ToastUtils.showMessage(R.string.error_no_more);
                        } else if (code != null && !code.equals("e")) {
                            // Any other non-null code except "e" shows the server's message in a
                            // non-cancelable dialog whose confirm closes this screen. This local
                            // dialog shadows the loading-dialog field. A null code or "e" only
                            // dismisses the loading dialog.
                            InfoDialog dialog = new InfoDialog(KeyListActivity.this);
                            dialog.setCancelable(false);
                            dialog.setTextTitle(R.string.dialog_info_title);
                            dialog.setTextInfo(reply.getMessage());
                            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KeyListActivity.this.finish();
                                }
                            });
                            dialog.show();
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
                        // Runs before the request is sent, so the loading dialog is already
                        // visible when any callback dismisses it.
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

    /**
     * Groups rows by lobby type in first-seen order, then sorts groups and children. For example,
     * row types 1, 2, 1 first give groups [1, 2], with two children under 1.
     */
    private void createLobbyGroup(ArrayList<UserLobbyQuery.Lobby> lobbyList) {
        for (int i = 0; i < lobbyList.size(); i++) {
            UserLobbyQuery.Lobby lobby = lobbyList.get(i);
            if (!hasLobbyType(lobby.getLobbyType())) {
                LobbyGroup group = new LobbyGroup();
                group.setLobbyType(lobby.getLobbyType());
                groupList.add(group);
            }
            LobbyChild child = new LobbyChild();
            child.setLobbyId(lobby.getLobbyId());
            child.setLobbyName(lobby.getLobbyName());
            addLobbyChild(lobby.getLobbyType(), child);
        }
        // Groups are ordered by descending numeric type, so [1, 2] becomes [2, 1]. Each child list
        // is then ordered with favorites first.
        Collections.sort(groupList, new SortLobbyGroup());
        for (int i = 0; i < groupList.size(); i++)
            Collections.sort(groupList.get(i).getChildList(), new SortLobbyChild());
    }

    /**
     * Linear scan by equals; createLobbyGroup calls it to avoid adding a second group for the same
     * type.
     */
    private boolean hasLobbyType(String lobbyType) {
        for (int i = 0; i < groupList.size(); i++) {
            LobbyGroup group = groupList.get(i);
            if (group.getLobbyType().equals(lobbyType))
                return true;
        }
        return false;
    }

    /**
     * Adds the child to the first group of that type. createLobbyGroup always creates the group
     * beforehand, so a match is found.
     */
    private void addLobbyChild(String lobbyType, LobbyChild child) {
        for (int i = 0; i < groupList.size(); i++) {
            LobbyGroup group = groupList.get(i);
            if (group.getLobbyType().equals(lobbyType)) {
                group.getChildList().add(child);
                break;
            }
        }
    }

    /**
     * Adapter reads groupList live, so groupList changes show up only after notifyDataSetChanged.
     */
    private class KeyAdapter extends BaseExpandableListAdapter {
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
            // Ids are plain positions. hasStableIds returns false, which fits, because sorting
            // moves items between positions.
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
            // A new row layout is inflated only when there is no recycled view. Otherwise the
            // ViewHolder stored in its tag saves repeated lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(KeyListActivity.this).inflate(R.layout.layout_key_item_group, null);
                holder = new ViewHolderGroup();
                holder.textType = (TextView) convertView.findViewById(R.id.key_item_group_text_type);
                convertView.setTag(holder);
            } else
                holder = (ViewHolderGroup) convertView.getTag();

            LobbyGroup group = groupList.get(groupPosition);
            holder.textType.setText(UserLobbyQuery.getLobbyTypeText(group.getLobbyType()));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(KeyListActivity.this).inflate(R.layout.layout_key_item_child, null);
                holder = new ViewHolderChild();
                holder.imageFavorite = (ImageView) convertView.findViewById(R.id.key_item_child_image_favorite);
                holder.textName = (TextView) convertView.findViewById(R.id.key_item_child_text_name);
                holder.btnKey = (Button) convertView.findViewById(R.id.key_item_child_btn_key);
                convertView.setTag(holder);
            } else
                holder = (ViewHolderChild) convertView.getTag();
            LobbyGroup group = groupList.get(groupPosition);
            final LobbyChild child = group.getChildList().get(childPosition);

            // The row gets the selected icon when its id equals either saved favorite, the yard or
            // the unit, for the current phone. Both are read again on every bind.
            if (child.getLobbyId().equals(Settings.getKeyYard(Caches.getUserQuery().getUserPhone())) ||
                    child.getLobbyId().equals(Settings.getKeyUnit(Caches.getUserQuery().getUserPhone())))
                holder.imageFavorite.setImageResource(R.drawable.favorite_selected);
            else
                holder.imageFavorite.setImageResource(R.drawable.favorite_normal);
            holder.textName.setText(child.getLobbyName());
            // The listener is replaced on every bind, because recycled views would otherwise open
            // the door of the lobby they showed before.
            holder.btnKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocketTask.openDoor(child.getLobbyId());
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * One lobby type and the children listed under it. The child list is created in the
     * constructor, so it is never null.
     */
    private class LobbyGroup {
        private String lobbyType;
        private ArrayList<LobbyChild> childList;

        public LobbyGroup() {
            super();
            childList = new ArrayList<LobbyChild>();
        }

        public String getLobbyType() {
            return lobbyType;
        }

        public void setLobbyType(String lobbyType) {
            this.lobbyType = lobbyType;
        }

        public ArrayList<LobbyChild> getChildList() {
            return childList;
        }
    }

    private class LobbyChild {
        private String lobbyId;
        private String lobbyName;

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
    }

    /**
     * Orders groups by descending integer lobby type, so every type must parse as an integer,
     * since parseInt throws otherwise. Types that parse to the same value, and objects that are
     * not groups, compare as 0.
     */
    private class SortLobbyGroup implements Comparator {
        @Override
        public int compare(Object object0, Object object1) {
            if (object0 instanceof LobbyGroup && object1 instanceof LobbyGroup) {
                LobbyGroup group0 = (LobbyGroup) object0;
                LobbyGroup group1 = (LobbyGroup) object1;
                if (Integer.parseInt(group0.getLobbyType()) > Integer.parseInt(group1.getLobbyType()))
                    return -1;
                else if (Integer.parseInt(group0.getLobbyType()) < Integer.parseInt(group1.getLobbyType()))
                    return 1;
            }
            return 0;
        }
    }

    /**
     * Moves favorites ahead of the other children. Collections.sort is stable, so non-favorites
     * keep their server order. For children A, B, C with B saved, the result is B, A, C.
     */
    private class SortLobbyChild implements Comparator {
        @Override
        public int compare(Object object0, Object object1) {
            if (object0 instanceof LobbyChild && object1 instanceof LobbyChild) {
                LobbyChild child0 = (LobbyChild) object0;
                LobbyChild child1 = (LobbyChild) object1;
                // Saved keys are read on every comparison, so a favorite changed just before
                // sorting is taken into account.
                String keyYard = Settings.getKeyYard(Caches.getUserQuery().getUserPhone());
                String keyUnit = Settings.getKeyUnit(Caches.getUserQuery().getUserPhone());

                if (child0.getLobbyId().equals(keyYard) || child0.getLobbyId().equals(keyUnit))
                    return -1;
                else if (child1.getLobbyId().equals(keyYard) || child1.getLobbyId().equals(keyUnit))
                    return 1;
            }
            return 0;
        }
    }

    /**
     * Holder types cache the row's child views in the view tag.
     */
    private static class ViewHolderGroup {
        public TextView textType;
    }

    private static class ViewHolderChild {
        public ImageView imageFavorite;
        public TextView textName;
        public Button btnKey;
    }

    /**
     * Layout resource this screen supplies to BaseActivity.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_key_list;
    }
}
