/*
 * Shows an expandable list with two fixed groups: devices already bound to the user (index 0) and
 * nearby named BLE devices that are not yet bound (index 1). onCreate builds the groups and
 * registers a BluetoothTask callback, then doBluetoothDeviceQuery fetches the user's devices from
 * the server. On a non-empty result, group 0 is filled from cached entries whose id the server
 * still lists, and a scan starts whose onLeScan results fill group 1. Tapping a group-1 row
 * connects; on service discovery the device id is read in two frames, matched against the server
 * rows, written to the cache and moved to group 0. Tapping a group-0 row removes it from the cache
 * instead.
 */
package com.torronix.aomacommunity.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.BluetoothTask;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.BluetoothBarView;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.BluetoothDeviceQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.BluetoothUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.NumberUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates BluetoothListActivityPermissionsDispatcher from this annotation
 * and the annotated methods near the end of the class. The class implements LeScanCallback through
 * the fully qualified name because the inner class BluetoothAdapter shadows the platform
 * BluetoothAdapter.
 */
@RuntimePermissions
public class BluetoothListActivity extends BaseActivity implements View.OnClickListener
        , android.bluetooth.BluetoothAdapter.LeScanCallback {

    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private NetBarView netBarView;
    private BluetoothBarView bluetoothBarView;
    private CheckBox checkShake;
    private ExpandableListView listView;

    /**
     * Devices already added to group 1 by a scan, used so repeated scan callbacks for one device
     * add only one row. It is cleared together with group 1's children so a device can be listed
     * again.
     */
    private ArrayList<BluetoothDevice> deviceList;
    /**
     * Holds exactly two groups once onCreate has run, and handlers throughout the class index them
     * as 0 (bound) and 1 (unbound), so their order must not change.
     */
    private ArrayList<BluetoothGroup> groupList;
    private BluetoothAdapter adapter;

    /**
     * One loading dialog shared by the server query and by the connect and id check, so either
     * flow may dismiss what the other showed.
     */
    private LoadingDialog dialog;

    /**
     * Device id assembled across two frames in onReadCommand: the frame with length 0 sets it and
     * the frame with length 1 appends to it.
     */
    private String id;
    /**
     * Set only when the server query returns code "0" with at least one row; onReadCommand
     * searches its rows for the id read from the device.
     */
    private BluetoothDeviceQuery remoteBluetoothDeviceQuery;

    /**
     * The groups must exist before the query runs, because its success handler and onLeScan index
     * groupList.get(0) and groupList.get(1) directly.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = findViewById(R.id.bluetooth_list_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        netBarView = findViewById(R.id.bluetooth_list_net_bar);
        bluetoothBarView = findViewById(R.id.bluetooth_list_bluetooth_bar);
        checkShake = findViewById(R.id.bluetooth_list_check_shake);
        listView = findViewById(R.id.bluetooth_list_list);

        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.bluetooth_list_top_bar_title);
        btnBack.setOnClickListener(this);

        enabledNetBar(netBarView);

        enabledBluetoothBar(bluetoothBarView);

        // The checkbox starts from the persisted shake setting, and onClick writes each change
        // back.
        if (Settings.isShake()) {
            checkShake.setChecked(true);
        } else {
            checkShake.setChecked(false);
        }
        checkShake.setOnClickListener(this);

        // Asks for the BLUETOOTH permission through the generated dispatcher before any scan is
        // started.
        initPermission();

        deviceList = new ArrayList<>();
        groupList = new ArrayList<>();
        adapter = new BluetoothAdapter();
        listView.setAdapter(adapter);
        // Returning true consumes group clicks, so the default expand and collapse never runs and
        // both groups stay as expanded below.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition
                    , final int childPosition, long id) {
                // This local dialog shadows the loading-dialog field inside the listener.
                ConfirmDialog dialog = new ConfirmDialog(BluetoothListActivity.this);
                dialog.setTextTitle(R.string.dialog_info_title);
                // Group 0 rows offer to cancel a binding and group 1 rows offer to create one, and
                // the confirm handler branches the same way.
                if (groupPosition == 0) {
                    dialog.setTextInfo(R.string.bluetooth_list_dialog_bond_cancel);
                } else {
                    dialog.setTextInfo(R.string.bluetooth_list_dialog_bond_create);
                }
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The child is looked up when the user confirms, using the positions
                        // captured at click time.
                        BluetoothChild child = groupList.get(groupPosition)
                                .getChildList().get(childPosition);
                        // Unbinding removes the first cached entry with this address and saves the
                        // cache back as JSON. Group 1 and deviceList are then cleared, so later
                        // scan callbacks list nearby devices again, including the one just
                        // unbound, which no longer passes the cache check in onLeScan.
                        if (groupPosition == 0) {
                            BluetoothDeviceQuery cacheBluetoothDeviceQuery = Caches.getBluetoothDeviceQuery();
                            if (cacheBluetoothDeviceQuery != null) {
                                ArrayList<BluetoothDeviceQuery.Bluetooth> cacheBluetoothList = cacheBluetoothDeviceQuery.getRows();
                                for (int i = 0; i < cacheBluetoothList.size(); i++) {
                                    BluetoothDeviceQuery.Bluetooth cacheBluetooth = cacheBluetoothList.get(i);
                                    if (cacheBluetooth.getBluetoothAddress().equals(child.getBluetoothAddress())) {
                                        cacheBluetoothList.remove(cacheBluetooth);
                                        cacheBluetoothDeviceQuery.setRows(cacheBluetoothList);
                                        Caches.setBluetoothDeviceQuery(JsonUtils.toJson(cacheBluetoothDeviceQuery));
                                        groupList.get(0).getChildList().remove(child);
                                        groupList.get(1).getChildList().clear();
                                        deviceList.clear();
                                        adapter.notifyDataSetChanged();
                                        // Stops at the first match, so only one cached entry per
                                        // address is removed.
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Binding only starts the connection here. The rest runs
                            // asynchronously through the callback: onConnect, then onDiscovered,
                            // then onReadCommand.
                            BluetoothTask.getInstance().connect(child.getBluetoothDevice());
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });
        // Creates the two groups in fixed order, bound first and unbound second, and expands each
        // one as it is added.
        for (int i = 0; i < 2; i++) {
            BluetoothGroup bluetoothGroup = new BluetoothGroup();
            if (i == 0) {
                bluetoothGroup.setBluetoothType(getString(R.string.bluetooth_list_type_bond_bonded));
            } else {
                bluetoothGroup.setBluetoothType(getString(R.string.bluetooth_list_type_bond_none));
            }
            groupList.add(bluetoothGroup);
            listView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();

        // This callback drives the binding flow that a group-1 tap starts on the shared
        // BluetoothTask instance.
        BluetoothTask.getInstance().setCallBack(new BluetoothTask.CallBack() {

            @Override
            public void onConnect() {
                super.onConnect();
                // Shows the checking text while the id is read; the disconnect callbacks dismiss
                // it.
                dialog.setText(R.string.bluetooth_list_dialog_text_checking);
                dialog.show();
            }

            @Override
            public void onDiscovered() {
                super.onDiscovered();
                // The id can only be requested once services have been discovered.
                doReadId();
            }

            @Override
            public void onDisconnect() {
                super.onDisconnect();
                dialog.dismiss();
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                dialog.dismiss();
            }

            @Override
            public void onReadCommand(byte[] cmd, byte cmd1, byte cmd2, byte[] data, byte datacmd) {
                super.onReadCommand(cmd, cmd1, cmd2, data, datacmd);
                // Only 0x06 replies are handled, and they need at least 13 bytes. Bytes 0–1 are
                // decoded as position, bytes 2–3 as length and bytes 4–12 as a nine-character id
                // piece in the platform charset. For example, a frame with position 2 and length 0
                // stores the first piece, and a frame with position 2 and length 1 appends the
                // second, giving an 18-character id. Frames where length is not below position are
                // ignored.
                if (cmd1 == 0x06) {
                    if (data == null || data.length < 13) {
                        return;
                    }
                    // The device id arrives in two frames: frame 0 starts it, frame 1 completes it
                    int position = NumberUtils.toInt(new byte[]{data[0], data[1]});
                    int length = NumberUtils.toInt(new byte[]{data[2], data[3]});
                    String id = new String(new byte[]{data[4], data[5], data[6], data[7], data[8], data[9],
                            data[10], data[11], data[12]});
                    if (length < position) {
                        if (length == 0) {
                            BluetoothListActivity.this.id = id;
                            return;
                        }
                        if (length == 1) {
                            BluetoothListActivity.this.id += id;
                            boolean finded = false;
                            // Compares the assembled id with each server row's id and acts on the
                            // first match only.
                            ArrayList<BluetoothDeviceQuery.Bluetooth> bluetoothList = remoteBluetoothDeviceQuery.getRows();
                            for (int i = 0; i < bluetoothList.size(); i++) {
                                BluetoothDeviceQuery.Bluetooth bluetooth = bluetoothList.get(i);
                                if (bluetooth.getBluetoothId().equals(BluetoothListActivity.this.id)) {
                                    // Rewrites the matched row before caching it. The name becomes
                                    // the connected device's name followed by the server name in
                                    // brackets, for example "X" and "Gate" give "X  [Gate]". The
                                    // address becomes the device address, which is the key
                                    // onLeScan and unbinding use.
                                    bluetooth.setBluetoothName(BluetoothTask.getInstance()
                                            .getBluetoothDevice().getName()
                                            + "  [" + bluetooth.getBluetoothName() + "]");
                                    bluetooth.setBluetoothAddress(BluetoothTask.getInstance()
                                            .getBluetoothDevice().getAddress());
                                    // Appends the row to the existing cache. With no cache yet, it
                                    // creates one that copies the server's code and message.
                                    BluetoothDeviceQuery cacheBluetoothQuery = Caches.getBluetoothDeviceQuery();
                                    if (cacheBluetoothQuery != null) {
                                        ArrayList<BluetoothDeviceQuery.Bluetooth> bluetoothArrayList = cacheBluetoothQuery.getRows();
                                        bluetoothArrayList.add(bluetooth);
                                        cacheBluetoothQuery.setRows(bluetoothArrayList);
                                        Caches.setBluetoothDeviceQuery(JsonUtils.toJson(cacheBluetoothQuery));
                                    } else {
                                        cacheBluetoothQuery = new BluetoothDeviceQuery();
                                        cacheBluetoothQuery.setCode(remoteBluetoothDeviceQuery.getCode());
                                        cacheBluetoothQuery.setMessage(remoteBluetoothDeviceQuery.getMessage());
                                        ArrayList<BluetoothDeviceQuery.Bluetooth> bluetoothArrayList = new ArrayList<>();
                                        bluetoothArrayList.add(bluetooth);
                                        cacheBluetoothQuery.setRows(bluetoothArrayList);
                                        Caches.setBluetoothDeviceQuery(JsonUtils.toJson(cacheBluetoothQuery));
                                    }
                                    // The new group-0 child carries no BluetoothDevice; group-0
                                    // taps only use its address.
                                    BluetoothChild child = new BluetoothChild();
                                    child.setBluetoothName(bluetooth.getBluetoothName());
                                    child.setBluetoothAddress(bluetooth.getBluetoothAddress());
                                    groupList.get(0).getChildList().add(child);
                                    // Removes the device's row from group 1 by address. deviceList
                                    // still holds the device, so later scan callbacks do not add
                                    // it back.
                                    ArrayList<BluetoothChild> list = groupList.get(1).getChildList();
                                    for (int j = 0; j < list.size(); j++) {
                                        BluetoothChild bluetoothChild = list.get(j);
                                        if (bluetoothChild.getBluetoothAddress().equals(child.getBluetoothAddress())) {
                                            list.remove(j);
                                            break;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    InfoDialog infoDialog = new InfoDialog(BluetoothListActivity.this);
                                    infoDialog.setTextTitle(R.string.dialog_info_title);
                                    infoDialog.setTextInfo(R.string.bluetooth_list_dialog_text_checked);
                                    infoDialog.show();
                                    finded = true;
                                    break;
                                }
                            }
                            // With no matching server row, the user gets a toast instead of the
                            // confirmation dialog.
                            if (!finded)
                                ToastUtils.showMessage(R.string.bluetooth_list_not_found_id);
                            // Disconnects after the completing frame whether or not the id
                            // matched.
                            BluetoothTask.getInstance().disconnect();
                        }
                    }
                }
            }

        });

        // Runs last, once the groups and the callback are in place.
        doBluetoothDeviceQuery();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_bluetooth_list;
    }

    /**
     * Stops the scan and drops any connection before the activity goes.
     */
    @Override
    protected void onDestroy() {
        BluetoothUtils.stopScan(this);
        BluetoothTask.getInstance().disconnect();
        super.onDestroy();
    }

    /**
     * When Bluetooth is switched off, only scan results are cleared, with deviceList emptied as
     * well so devices seen after it is turned back on are listed again. Bound rows remain.
     */
    @Override
    public void onBluetoothClosed() {
        super.onBluetoothClosed();
        groupList.get(1).getChildList().clear();
        deviceList.clear();
        adapter.notifyDataSetChanged();
    }

    public void onClick(View view) {
        if (view == btnBack)
            finish();
        else if (view == checkShake)
            Settings.setIsShake(checkShake.isChecked());
    }

    /**
     * Keeps a device only if it has a non-empty name and is not yet in deviceList. It is then
     * added to group 1 unless the cache already holds its address. With no cache at all, every
     * such device is added. Only these children carry a BluetoothDevice for connect.
     */
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null && !TextUtils.isEmpty(device.getName()) && !deviceList.contains(device)) {
            BluetoothDeviceQuery query = Caches.getBluetoothDeviceQuery();
            if (query != null) {
                if (!query.contains(device.getAddress())) {
                    deviceList.add(device);
                    BluetoothChild child = new BluetoothChild();
                    child.setBluetoothName(device.getName());
                    child.setBluetoothAddress(device.getAddress());
                    child.setBluetoothDevice(device);
                    groupList.get(1).getChildList().add(child);
                    adapter.notifyDataSetChanged();
                }
            } else {
                deviceList.add(device);
                BluetoothChild child = new BluetoothChild();
                child.setBluetoothName(device.getName());
                child.setBluetoothAddress(device.getAddress());
                child.setBluetoothDevice(device);
                groupList.get(1).getChildList().add(child);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts a signed request carrying the user's phone and fills the bound group from the reply.
     */
    private void doBluetoothDeviceQuery() {
        SignModel signModel = new SignModel();
        OkGo.<String>post(BluetoothDeviceQuery.URL)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {

                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }

                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        // A null response or body is treated as bad data, and nothing is shown or
                        // scanned.
                        if (response == null || response.body() == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        BluetoothDeviceQuery result = JsonUtils.fromJson(response.body(),
                                BluetoothDeviceQuery.class);
                        if (result != null) {
                            String code = result.getCode();
                            // Code "0" with at least one row fills group 0 and starts scanning;
                            // with zero rows nothing happens. Any other non-null code except "e"
                            // shows the server message in a non-cancelable dialog that closes the
                            // activity. "e", a null code or unparsable JSON gives a generic toast.
                            if (code != null && code.equals("0")) {
                                if (result.getRows().size() > 0) {
                                    remoteBluetoothDeviceQuery = result;
                                    BluetoothDeviceQuery cacheBluetoothQuery = Caches.getBluetoothDeviceQuery();
                                    if (cacheBluetoothQuery != null) {
                                        ArrayList<BluetoothDeviceQuery.Bluetooth> cacheBluetoothList = cacheBluetoothQuery.getRows();
                                        ArrayList<BluetoothDeviceQuery.Bluetooth> bluetoothList = remoteBluetoothDeviceQuery.getRows();
                                        // Only cached entries whose id also appears in the server
                                        // rows are shown, using the cached name and address, which
                                        // include the bracketed name and device address saved at
                                        // binding.
                                        for (int i = 0; i < cacheBluetoothList.size(); i++) {
                                            BluetoothDeviceQuery.Bluetooth cacheBluetooth = cacheBluetoothList.get(i);
                                            for (int j = 0; j < bluetoothList.size(); j++) {
                                                BluetoothDeviceQuery.Bluetooth bluetooth = bluetoothList.get(j);
                                                if (cacheBluetooth.getBluetoothId().equals(bluetooth.getBluetoothId())) {
                                                    BluetoothChild child = new BluetoothChild();
                                                    child.setBluetoothName(cacheBluetooth.getBluetoothName());
                                                    child.setBluetoothAddress(cacheBluetooth.getBluetoothAddress());
                                                    groupList.get(0).getChildList().add(child);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                    // Scanning starts only after a successful query with rows, so
                                    // group 1 stays empty otherwise.
                                    BluetoothUtils.startScan(BluetoothListActivity.this);
                                }
                            } else if (code != null && !code.equals("e")) {
                                InfoDialog infoDialog = new InfoDialog(BluetoothListActivity.this);
                                infoDialog.setCancelable(false);
                                infoDialog.setTextTitle(R.string.dialog_info_title);
                                infoDialog.setTextInfo(result.getMessage());
                                infoDialog.setOnConfirmClickListener(new View.OnClickListener() {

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
                    }

                    // On a network failure the loading dialog is dismissed and no scan is started.
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                });
    }

    /**
     * A false return from readId gets an error toast; the connection is left as it is.
     */
    private void doReadId() {
        if (!BluetoothTask.getInstance().readId())
            ToastUtils.showMessage(R.string.error_bluetooth);
    }

    /**
     * Forwards the result to the generated dispatcher, which calls needsPermission or the denial
     * handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BluetoothListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.BLUETOOTH)
    void needsPermission() {
    }

    /**
     * Non-cancelable rationale dialog, so the user must choose either proceed or cancel on the
     * pending request.
     */
    @OnShowRationale(Manifest.permission.BLUETOOTH)
    void onShowRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("好的",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                request.proceed();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                request.cancel();
                            }
                        })
                .setCancelable(false)
                .setMessage("业生活蓝牙功能正常工作，需要提供相关权限，是否可以提供蓝牙权限呢？")
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.BLUETOOTH)
    void onNeverAskAgain() {
    }

    /**
     * Called by the dispatcher when the BLUETOOTH request is refused.
     */
    @OnPermissionDenied(Manifest.permission.BLUETOOTH)
    void onPerissiondenied() {
        ToastUtils.showMessage(R.string.permission_onneveraskagain);
    }

    /**
     * Uses the generated check-and-request entry point rather than calling needsPermission
     * directly.
     */
    void initPermission() {
        BluetoothListActivityPermissionsDispatcher.needsPermissionWithCheck(this);
    }

    /**
     * Stored as the tag of each recycled child row so its views are looked up only once.
     */
    private static class ViewHolderChild {
        public TextView textDeviceName;
        public TextView textDeviceAddress;
    }

    private static class ViewHolderGroup {
        public TextView textType;
    }

    /**
     * A group header text plus its rows; the child list is created in the constructor, so it is
     * never null.
     */
    private class BluetoothGroup {
        private String bluetoothType;
        private ArrayList<BluetoothChild> childList;

        public BluetoothGroup() {
            childList = new ArrayList<>();
        }

        public String getBluetoothType() {
            return bluetoothType;
        }

        public void setBluetoothType(String bluetoothType) {
            this.bluetoothType = bluetoothType;
        }

        public ArrayList<BluetoothChild> getChildList() {
            return childList;
        }
    }

    /**
     * One list row. bluetoothDevice is set only for rows added by onLeScan; rows built from the
     * cache or from binding leave it null.
     */
    private class BluetoothChild {
        private String bluetoothName;
        private String bluetoothAddress;
        private BluetoothDevice bluetoothDevice;

        public String getBluetoothName() {
            return bluetoothName;
        }

        public void setBluetoothName(String bluetoothName) {
            this.bluetoothName = bluetoothName;
        }

        public String getBluetoothAddress() {
            return bluetoothAddress;
        }

        public void setBluetoothAddress(String bluetoothAddress) {
            this.bluetoothAddress = bluetoothAddress;
        }

        public BluetoothDevice getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

    }

    /**
     * Reads groupList live, so each change to a group's children must be followed by
     * notifyDataSetChanged, as the handlers above do.
     */
    private class BluetoothAdapter extends BaseExpandableListAdapter {

        public int getGroupCount() {
            return groupList.size();
        }

        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).getChildList().size();
        }

        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).getChildList()
                    .get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds is false, so an id follows its position, not
         * its row.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses the recycled view and its ViewHolderGroup tag when one is passed in, and inflates
         * a new row only when convertView is null.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BluetoothListActivity.this)
                        .inflate(R.layout.layout_bluetooth_item_group, null);
                holder = new ViewHolderGroup();
                holder.textType = convertView.findViewById(R.id.bluetooth_item_group_text_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }
            BluetoothGroup group = groupList.get(groupPosition);
            holder.textType.setText(group.getBluetoothType());
            return convertView;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolderChild holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BluetoothListActivity.this)
                        .inflate(R.layout.layout_bluetooth_item_child, null);
                holder = new ViewHolderChild();
                holder.textDeviceName = convertView.findViewById(R.id.bluetooth_item_child_text_device_name);
                holder.textDeviceAddress = convertView.findViewById(R.id.bluetooth_item_child_text_device_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            BluetoothGroup group = groupList.get(groupPosition);
            BluetoothChild child = group.getChildList().get(childPosition);
            holder.textDeviceName.setText(child.getBluetoothName());
            holder.textDeviceAddress.setText(child.getBluetoothAddress());
            return convertView;
        }

        /**
         * Rows must be selectable for the child click listener set in onCreate to fire.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}
