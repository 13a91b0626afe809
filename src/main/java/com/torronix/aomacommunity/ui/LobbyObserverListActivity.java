/*
 * Lists the lobbies the current user may watch, grouped by lobby type in an expandable list, and
 * lets the user ask to watch one. onCreate wires the views, registers a receiver for the
 * watch-failure and watch-busy broadcasts, attaches the adapter to the empty groupList and then
 * posts the lobby query. On success, createLobbyGroup fills groupList (with hasLobbyType and
 * addLobbyChild) and sorts it, and every group is expanded. The adapter reads groupList directly,
 * so that list is the single state shared between the network callback and the views. A child's
 * watch button asks for confirmation and then passes the lobby id to SocketTask.appWatchBeg.
 */
package com.torronix.aomacommunity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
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

/**
 * Screen activity; it implements OnClickListener only to handle the top bar back button.
 */
public class LobbyObserverListActivity extends BaseActivity implements OnClickListener {

    /** Top bar view. */
    private TopBarView topBarView;

    /** Text middle. */
    private TextView textMiddle;

    /** Button back. */
    private Button btnBack;

    /** Net bar view. */
    private NetBarView netBarView;

    /** Expandable list view. */
    private ExpandableListView listView;

    /** Loading dialog. */
    private LoadingDialog dialog;

    /** Group list. */
    private ArrayList<LobbyGroup> groupList;

    /** Observer adapter. */
    private LobbyObserverAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views come from the layout given by getContentLayoutId; the title and back button live
        // inside the top bar's middle and left parts.
        topBarView = (TopBarView) findViewById(R.id.lobby_observer_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.lobby_observer_list_net_bar);
        listView = (ExpandableListView) findViewById(R.id.lobby_observer_list_list);

        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.lobby_observer_list_top_bar_title);
        btnBack.setOnClickListener(this);

        enabledNetBar(netBarView);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_APP_WATCH_BEG_FAILURE);
        filter.addAction(Constants.ACTION_LOBBY_WATCH_BUSY);
        // Turns the two watch-result broadcasts into toast messages; any other action is ignored.
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constants.ACTION_APP_WATCH_BEG_FAILURE)) {
                    ToastUtils.showMessage(R.string.lobby_observer_list_watch_failure);
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_WATCH_BUSY)) {
                    ToastUtils.showMessage(R.string.lobby_observer_list_watch_busy);
                }
            }
        }, filter);

        // The list must exist before setAdapter, because the adapter's counts read groupList and
        // would otherwise hit a null field.
        groupList = new ArrayList<LobbyGroup>();
        adapter = new LobbyObserverAdapter();
        listView.setAdapter(adapter);
        // Returning true consumes group clicks, so a tap on a header never collapses it; together
        // with the expandGroup loop after loading, every group stays open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });

        // Started last, so the adapter and loading dialog are in place before any callback can
        // run.
        doUserLobbyQuery();
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so the other branch never applies.
        if (v == btnBack) {
            finish();
        }
    }

    /**
     * Do user lobby query.
     */
    private void doUserLobbyQuery() {
        // A new SignModel is built per request, and its sign header, in_date, interface_id and
        // timestamp are posted together with the cached user's phone number.
        String url = UserLobbyQuery.URL;
        SignModel signModel = new SignModel();

        OkGo.<String>post(url).headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date()).params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(signModel.getTimestampKey(), signModel.getTimestamp()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // A missing response or body counts as bad network data rather than a network
                // failure.
                if (response == null || response.body() == null) {
                    dialog.dismiss();
                    ToastUtils.showMessage(R.string.error_network_data);
                } else {
                    dialog.dismiss();
                    // A null parse result falls through to the same bad-data toast as a missing
                    // body.
                    UserLobbyQuery result = JsonUtils.fromJson(response.body(), UserLobbyQuery.class);
                    if (result != null) {
                        String code = result.getCode();
                        // Code "0" means success; only a non-empty row list is turned into groups,
                        // while an empty one shows the no-more toast.
                        if (code != null && code.equals("0")) {
                            if (result.getRows().size() > 0) {
                                createLobbyGroup(result.getRows());
                                // Expands each group after building, so all children are visible
                                // at once; getGroupCount already reflects the filled groupList.
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    listView.expandGroup(i);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(R.string.error_no_more);
                            }
                        } else if (code != null && !code.equals("e")) {
                            // This local dialog shadows the loading-dialog field, which was
                            // already dismissed above.
                            InfoDialog dialog = new InfoDialog(LobbyObserverListActivity.this);
                            dialog.setCancelable(false);
                            dialog.setTextTitle(R.string.dialog_info_title);
                            dialog.setTextInfo(result.getMessage());
                            dialog.setOnConfirmClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network_data);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures get the generic network toast and drop the loading dialog.
                super.onError(response);
                dialog.dismiss();
                ToastUtils.showMessage(R.string.error_network);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Runs before the request is sent, so the loading dialog covers the whole request.
                super.onStart(request);
                dialog.setText(R.string.loading_dialog_text_response);
                dialog.show();
            }
        });
    }

    /**
     * Create lobby group.
     * 
     * @param list
     *            lobby list
     */
    private void createLobbyGroup(ArrayList<UserLobbyQuery.Lobby> list) {
        // create lobby group list
        for (int i = 0; i < list.size(); i++) {
            // Example: rows (type "1", A), (type "2", B), (type "1", C) give groups "1" with [A,
            // C] and "2" with [B]; after sorting, group "2" comes first.
            UserLobbyQuery.Lobby lobby = list.get(i);
            // The group is created before addLobbyChild runs, so the child always finds a matching
            // group; new groups are appended to whatever groupList already holds.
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

        // sort lobby group list
        Collections.sort(groupList, new SortLobbyGroup());
        // Groups were just sorted by type, descending, and here each child list is sorted so
        // favorite lobbies move to the top; Collections.sort is stable, so other children keep
        // their response order.
        for (int i = 0; i < groupList.size(); i++) {
            Collections.sort(groupList.get(i).getChildList(), new SortLobbyChild());
        }
    }

    /**
     * Has lobby type.
     * 
     * @param type
     *            lobby type
     * @return has lobby type
     */
    private boolean hasLobbyType(String type) {
        // Linear scan comparing with equals against each stored type; the first match settles the
        // answer.
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getLobbyType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add lobby child.
     * 
     * @param type
     *            lobby type
     * @param child
     *            lobby child
     */
    private void addLobbyChild(String type, LobbyChild child) {
        // Adds the child to the first group whose type equals the given one; if none matches, the
        // child is silently dropped.
        for (int i = 0; i < groupList.size(); i++) {
            LobbyGroup group = groupList.get(i);
            if (group.getLobbyType().equals(type)) {
                group.getChildList().add(child);
                break;
            }
        }
    }

    /**
     * Layout resource for this screen.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_lobby_observer_list;
    }

    /**
     * Holds the group row's text view in the row's tag, so a recycled row skips findViewById.
     */
    private static class ViewHolderGroup {

        /** Text type. */
        public TextView textType;
    }

    /**
     * Same caching for a child row: favorite icon, lobby name and watch button.
     */
    private static class ViewHolderChild {

        /** Image favorite. */
        public ImageView imageFavorite;

        /** Text name. */
        public TextView textName;

        /** Button watch. */
        public Button btnWatch;
    }

    /**
     * One lobby type and its lobbies; the child list is created in the constructor, so it is never
     * null and can be appended to right away.
     */
    private class LobbyGroup {

        /** Lobby type. */
        private String lobbyType;

        /** Child list. */
        private ArrayList<LobbyChild> childList;

        /**
         * Class constructor.
         */
        public LobbyGroup() {
            childList = new ArrayList<LobbyChild>();
        }

        /**
         * Get lobby type.
         * 
         * @return lobby type
         */
        public String getLobbyType() {
            return lobbyType;
        }

        /**
         * Set lobby type.
         * 
         * @param type
         *            lobby type
         */
        public void setLobbyType(String type) {
            lobbyType = type;
        }

        /**
         * Get child list.
         * 
         * @return child list
         */
        public ArrayList<LobbyChild> getChildList() {
            return childList;
        }
    }

    /**
     * One watchable lobby; its id is used for the favorite checks and for the watch request.
     */
    private class LobbyChild {

        /** Lobby I.D. */
        private String lobbyId;

        /** Lobby name. */
        private String lobbyName;

        /**
         * Get lobby I.D..
         * 
         * @return lobby I.D.
         */
        public String getLobbyId() {
            return lobbyId;
        }

        /**
         * Set lobby I.D..
         * 
         * @param id
         *            lobby id
         */
        public void setLobbyId(String id) {
            lobbyId = id;
        }

        /**
         * Get lobby name.
         * 
         * @return lobby name
         */
        public String getLobbyName() {
            return lobbyName;
        }

        /**
         * Set lobby name.
         * 
         * @param name
         *            lobby name
         */
        public void setLobbyName(String name) {
            lobbyName = name;
        }
    }

    /**
     * Orders groups by lobby type parsed with Integer.parseInt, highest first, so the order is
     * numeric: "10" sorts before "9", unlike string order.
     */
    private class SortLobbyGroup implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            // Objects that are not both groups compare as equal.
            if (obj1 instanceof LobbyGroup && obj2 instanceof LobbyGroup) {
                LobbyGroup group1 = (LobbyGroup) obj1;
                LobbyGroup group2 = (LobbyGroup) obj2;
                // A larger type number returns -1, which places that group earlier, giving
                // descending order.
                if (Integer.parseInt(group1.getLobbyType()) > Integer.parseInt(group2.getLobbyType())) {
                    return -1;
                } else if (Integer.parseInt(group1.getLobbyType()) < Integer.parseInt(group2.getLobbyType())) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * Ranks a lobby first when its id equals the yard or unit key saved in Settings for the
     * current user's phone; all other pairs compare equal.
     */
    private class SortLobbyChild implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            if (obj1 instanceof LobbyChild && obj2 instanceof LobbyChild) {
                LobbyChild child1 = (LobbyChild) obj1;
                LobbyChild child2 = (LobbyChild) obj2;
                // Both keys are read from Settings again on every comparison.
                String yardId = Settings.getKeyYard(Caches.getUserQuery().getUserPhone());
                String unitId = Settings.getKeyUnit(Caches.getUserQuery().getUserPhone());
                // Example: with yard key "12", a child with id "12" compared to one with id "30"
                // returns -1, so "12" goes first.
                if (child1.getLobbyId().equals(yardId) || child1.getLobbyId().equals(unitId)) {
                    return -1;
                } else if (child2.getLobbyId().equals(yardId) || child2.getLobbyId().equals(unitId)) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Adapter that serves groupList as-is; the screen calls notifyDataSetChanged after groupList
     * is rebuilt.
     */
    private class LobbyObserverAdapter extends BaseExpandableListAdapter {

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
            // Ids are just positions, which is why hasStableIds reports false.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            ViewHolderGroup holderGroup = null;
            // Inflates and sets the holder tag only when there is no recycled view; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(LobbyObserverListActivity.this).inflate(
                                R.layout.layout_lobby_observer_item_group, null);
                holderGroup = new ViewHolderGroup();
                holderGroup.textType =
                        (TextView) convertView.findViewById(R.id.lobby_observer_item_group_text_type);
                convertView.setTag(holderGroup);
            } else {
                holderGroup = (ViewHolderGroup) convertView.getTag();
            }

            LobbyGroup group = groupList.get(groupPosition);
            // The shown label comes from UserLobbyQuery.getLobbyTypeText, not the raw type string.
            holderGroup.textType.setText(UserLobbyQuery.getLobbyTypeText(group.getLobbyType()));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ViewHolderChild holderChild = null;
            // Same recycle pattern as getGroupView, with the child layout.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(LobbyObserverListActivity.this).inflate(
                                R.layout.layout_lobby_observer_item_child, null);
                holderChild = new ViewHolderChild();
                holderChild.imageFavorite =
                        (ImageView) convertView.findViewById(R.id.lobby_observer_item_child_image_favorite);
                holderChild.textName =
                        (TextView) convertView.findViewById(R.id.lobby_observer_item_child_text_name);
                holderChild.btnWatch =
                        (Button) convertView.findViewById(R.id.lobby_observer_item_child_btn_watch);
                convertView.setTag(holderChild);
            } else {
                holderChild = (ViewHolderChild) convertView.getTag();
            }

            // Final so the click listener below can capture the lobby bound to this row.
            final LobbyChild lobbyChild = groupList.get(groupPosition).getChildList().get(childPosition);
            // Uses the same yard-or-unit test as SortLobbyChild, so the rows moved to the top are
            // exactly the ones with the selected star.
            if (lobbyChild.getLobbyId().equals(Settings.getKeyYard(Caches.getUserQuery().getUserPhone())) || lobbyChild.getLobbyId().equals(Settings.getKeyUnit(Caches.getUserQuery().getUserPhone()))) {
                holderChild.imageFavorite.setImageResource(R.drawable.favorite_selected);
            } else {
                holderChild.imageFavorite.setImageResource(R.drawable.favorite_normal);
            }
            holderChild.textName.setText(lobbyChild.getLobbyName());

            // A fresh listener on each bind makes a recycled row watch the lobby it currently
            // shows, not the lobby it showed earlier.
            holderChild.btnWatch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(LobbyObserverListActivity.this);
                    dialog.setTextTitle(R.string.dialog_info_title);
                    dialog.setTextInfo(R.string.lobby_observer_list_dialog_info);
                    dialog.setOnConfirmClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends the watch request for this lobby; the receiver registered in
                            // onCreate shows a toast for the watch-failure and watch-busy
                            // broadcasts.
                            SocketTask.appWatchBeg(lobbyChild.getLobbyId());
                        }
                    });
                    dialog.show();
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as selectable; the watch button handles the actual action.
            return true;
        }
    }
}
