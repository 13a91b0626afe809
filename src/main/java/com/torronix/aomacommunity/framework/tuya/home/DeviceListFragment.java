/*
 * Shows the Tuya devices of the user's home for one room in a list, and resolves which home that
 * is before loading it. init reads the stored room id and home id. When they are missing, it falls
 * back through getRoomQuery (picking a room), then getHome_id (asking the server for the room's
 * home id), then findUser (checking the user's state in the room). Those steps end in findHome or
 * createHome, and then updateHomeId binds the home to the room. Every successful path converges on
 * queryDevice, which fetches the home detail and hands its device list to updateDeviceData.
 * roomId, homeid and the stored preferences are the state these asynchronous callbacks share.
 */
package com.torronix.aomacommunity.framework.tuya.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.ChoiceDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.model.GetRoomQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.tuya.adapter.CommonDeviceAdapter;
import com.torronix.aomacommunity.framework.tuya.addadvice.AddAdvice2Activity;
import com.torronix.aomacommunity.framework.tuya.addadvice.AddAdviceActivity;
import com.torronix.aomacommunity.framework.tuya.addadvice.AddDeviceTipActivity;
import com.torronix.aomacommunity.framework.tuya.bean.EventBean;
import com.torronix.aomacommunity.framework.tuya.bean.FindUser;
import com.torronix.aomacommunity.framework.tuya.bean.HomeIDBean;
import com.torronix.aomacommunity.framework.tuya.deviceinfo.CommonDeviceDebugActivity;
import com.torronix.aomacommunity.framework.tuya.deviceinfo.SwitchActivity;
import com.torronix.aomacommunity.framework.tuya.helper.CommomDialog;
import com.torronix.aomacommunity.framework.tuya.helper.FastJsonUtils;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.NetWork;
import com.torronix.aomacommunity.framework.tuya.helper.SpConstants;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.helper.ThreeCheckDialog;
import com.torronix.aomacommunity.framework.tuya.listener.NetListener;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.ui.UpPhotoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the title bar's back area and its add-device text, both wired
 * in onCreateView.
 */
public class DeviceListFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DeviceListFragment";
    /**
     * The message code that getRoomQuery sends to handler when the user must choose among several
     * rooms.
     */
    public static final int GET_ROOM_ID = 30000;
    private LoadingDialog dialog;

    private CommonDeviceAdapter mCommonDeviceAdapter;
    private ITuyaDevice mTuyaDevice;
    /**
     * Holds the devices in the order the adapter shows them, so list positions from click and
     * long-click callbacks index straight into it. updateDeviceData refills this same instance
     * rather than replacing it.
     */
    private List<DeviceBean> mList = new ArrayList<>();
    public static final String INTENT_DEVID = "intent_devId";
    private DeviceBean mDevBean;
    /**
     * The home last queried (set by getHome_id and queryDevice); 0 means unknown.
     */
    private long homeid = 0;
    /**
     * The room whose home is being resolved; findUser, findHome, createHome and updateHomeId all
     * read it, so it must be set before any of them runs.
     */
    private String roomId;
    /**
     * The room query result kept for the GET_ROOM_ID dialog; it is set just before the message is
     * sent and read again when an item is chosen.
     */
    private GetRoomQuery getRoomQuery;


    public static DeviceListFragment newInstance() {
        DeviceListFragment fragment = new DeviceListFragment();
        return fragment;
    }


    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the fragment. The GET_ROOM_ID case builds the room choice dialog there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ROOM_ID:
                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                    choiceDialog.setTextTitle("选择房产");
                    ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
                    // Adds one choice per row, in row order, so the dialog position picked later
                    // maps back to the same index in getRoomQuery's rows.
                    for (int i = 0; i < getRoomQuery.getRows().size(); i++) {
                        ChoiceDialog.Choice ch = new ChoiceDialog.Choice(getRoomQuery.getRows().get(i).getBuild_room_name().toString());

                        choices.add(ch);
                    }
                    choiceDialog.setChoices(choices);
                    choiceDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Saves the chosen room so the next init skips the room query. It then
                            // resolves that room's home id, exactly as the single-room path in
                            // getRoomQuery does.
                            roomId = getRoomQuery.getRows().get(position).getRoom_id();

                            IndoorunitSharePreference.getInstance().setTuyaRoomId(roomId);
                            getHome_id(roomId);
                        }
                    });

                    choiceDialog.show();
                    break;


            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Binds the title bar and list views into the fields declared near the end of the class; init
     * and onViewCreated depend on these being non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        ivBack = view.findViewById(R.id.iv_back);
        tvLeftName = view.findViewById(R.id.tv_left_name);
        llBack = view.findViewById(R.id.ll_back);
        tvActivityName = view.findViewById(R.id.tv_activity_name);
        tvTopRight = view.findViewById(R.id.tv_top_right);
        mDevListView = view.findViewById(R.id.lv_device_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        llBack.setOnClickListener(this);
        tvTopRight.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before registering with EventBus so that the adapter and list exist when a
        // sticky event delivered during registration triggers queryDevice.
        init();
        EventBus.getDefault().register(this);
        tvActivityName.setText("智能家居");
        tvLeftName.setText("返回");
        tvTopRight.setText("添加设备");
    }


    /**
     * Sets up the list callbacks and then chooses the starting step. With no stored room it
     * queries rooms. With a room and a nonzero stored home id it loads devices directly. Otherwise
     * it asks the server for the room's home id.
     */
    private void init() {
        mCommonDeviceAdapter = new CommonDeviceAdapter(getActivity());
        mDevListView.setAdapter(mCommonDeviceAdapter);
        mDevListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                oniItemClick(mList.get(position));
            }
        });

        // A long press asks for confirmation before removing the device at that position.
        mDevListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                L.e("sampleuser", "onItemLongClick position" + position);
                DeviceBean bean = mList.get(position);

                final CommomDialog dialog = new CommomDialog(getActivity(), "提示", "确认要删除" + bean.getName() + "?");
                dialog.show();
                dialog.setOnClickChoose(new CommomDialog.OnClickChoose() {
                    @Override
                    public void onClick(boolean choose) {
                        if (choose) {
                            LogUtils.e(choose);
                            // Removal failures are only logged; the list is left unchanged.
                            TYHelper.removeDevice(bean, new TYHelper.IRemoveDeviceListener() {
                                @Override
                                public void onError(String code, String error) {
                                    LogUtils.e("s" + code + error);
                                }

                                @Override
                                public void onSuccess() {
                                    LogUtils.e("onSuccess");
                                    ToastUtils.showShort("删除成功");
                                    // When the removed device has this fixed name, the stored
                                    // gateway string is cleared so it is no longer reused.
                                    if (bean.getName().equals("智能网关")) {
                                        IndoorunitSharePreference.getInstance().setTuyaGw("");
                                    }

                                    // Reloads the home whose devices are listed.
                                    getDeviceList(homeid);
                                }
                            });
                        }
                    }
                });
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });

        String tuyaRoomId = IndoorunitSharePreference.getInstance().getTuyaRoomId();

        // An empty stored room id is taken to mean no room has been chosen yet.
        if (tuyaRoomId.equals("")) {
            getRoomQuery();

        } else {
            roomId = tuyaRoomId;
            Long id = IndoorunitSharePreference.getInstance().getTuyaHomeId();

            // The stored id is unboxed for the comparison; 0 means no home is known for the room.
            if (id != 0) {

                getDeviceList(id);
            } else {
                getHome_id(tuyaRoomId);

            }
        }


        // Pulling to refresh reloads only when a home id is stored; either way the spinner is
        // dismissed after a 1000 ms delay.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {

                Long id = IndoorunitSharePreference.getInstance().getTuyaHomeId();
                if (id != 0) {
                    getDeviceList(id);
                }

                refreshLayout.finishRefresh(1000);
            }
        });

    }


    /**
     * Posts the user's phone number with the signature header, the timestamp and the interface
     * fields from SignModel to fetch the user's rooms. The number of rows returned decides whether
     * the room is picked automatically or by the user.
     */
    private void getRoomQuery() {

        String url = GetRoomQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        final String result = response.body();

                        com.torronix.aomacommunity.framework.utility.LogUtils.info(UpPhotoActivity.class, "getRoomQuery sucess:" + result);

                        if (response != null && response.body() != null) {
                            GetRoomQuery query = JsonUtils.fromJson(response.body(), GetRoomQuery.class);

                            if (query == null) {
                                com.torronix.aomacommunity.framework.utility.ToastUtils.showMessage(R.string.error_network_data);
                                return;
                            }
                            String resCode = query.getCode();

                            // Only the result code "0" is treated as success; any other code ends
                            // the flow without a message.
                            if (resCode != null && resCode.equals("0")) {

                                // Zero rooms shows a prompt and stops here. Exactly one room is
                                // selected automatically. Two or more, for example three rows, are
                                // shown in the choice dialog through handler.
                                if (query.getRows().size() == 0) {
                                    com.torronix.aomacommunity.framework.utility.ToastUtils.showMessage("请添加房产");


                                } else if (query.getRows().size() == 1) {
                                    roomId = query.getRows().get(0).getRoom_id();
                                    IndoorunitSharePreference.getInstance().setTuyaRoomId(roomId);
                                    getHome_id(roomId);

                                } else if (query.getRows().size() > 1) {
                                    getRoomQuery = query;
                                    // The dialog is built in handleMessage rather than in this
                                    // callback, after getRoomQuery has been stored for it to read.
                                    handler.sendMessageDelayed(handler.obtainMessage(GET_ROOM_ID), 0);
                                }
                            }
                        }
                    }

                    // A failed room request is only logged, so the list stays empty until the
                    // fragment is recreated.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String error = response.body();
                        com.torronix.aomacommunity.framework.utility.LogUtils.info(UpPhotoActivity.class, "getRoomQuery error response========>" + error);

                    }


                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);

                        LogUtils.i(UpPhotoActivity.class, "getRoomQuery onstart:" + request.getParams());
                    }
                });
    }

    /**
     * A nonzero id goes straight to the device query; 0 starts the user-state check in findUser,
     * which ends by finding or creating the home.
     */
    private void getDeviceList(Long id) {
        if (id != 0) {
            queryDevice(id);
        } else {
            findUser();
        }
    }

    /**
     * Asks the server for the home id bound to the room; only the success callback continues the
     * flow.
     */
    private void getHome_id(String roomId) {
        NetWork.getInstance().getHomeid(roomId, new NetListener() {
            @Override
            public void onNetSuccess(String result) {
                HomeIDBean bean = FastJsonUtils.parseObject(result, HomeIDBean.class);
                if (bean != null) {
                    try{
                        // The id arrives as a string. For example "12345" becomes 12345, which is
                        // stored and then loaded. A missing or non-numeric value throws and is
                        // caught below.
                        long home_id = Long.valueOf(bean.getHome_id());
                        homeid = home_id;
                        IndoorunitSharePreference.getInstance().setTuyaHomeid(homeid);
                        getDeviceList(homeid);
                    }catch (Exception e){
                        LogUtils.e(e.getMessage());
                        homeid = 0;
                        getDeviceList(homeid);

                    }
                }
            }

            // Both error callbacks ignore the failure, which leaves the list empty.
            @Override
            public void onNetError(String error) {

            }

            @Override
            public void onHttpError(String error) {

            }
        });

    }

    /**
     * Looks for a Tuya home whose name equals roomId. A match is bound through updateHomeId; no
     * homes, no match, or an exception while scanning all lead to createHome instead.
     */
    private void findHome() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                if (homeBeans.size() == 0) {
                    LogUtils.e("当前没有家庭需要创建家庭");
                    createHome(roomId);
                    return;

                } else {
                    try {
                        boolean isEaxist = false;
                        // The loop does not stop at the first match, so every home named after the
                        // room triggers its own updateHomeId call.
                        for (int i = 0; i < homeBeans.size(); i++) {

                            HomeBean bean = homeBeans.get(i);
                            // homes are named after the room id
                            if (bean.getName().equals(roomId)) {
                                LogUtils.e("找到homeid了");
                                isEaxist = true;
                                SpConstants.HOME_ID = bean.getHomeId();
                                IndoorunitSharePreference.getInstance().setTuyaHomeid(bean.getHomeId());
                                PreferencesUtil.set("homeId", SpConstants.HOME_ID);
                                updateHomeId(SpConstants.HOME_ID);


                            }
                        }
                        if (!isEaxist) {
                            createHome(roomId);
                        }

                    } catch (Exception e) {
                        createHome(roomId);

                    }

                }
            }

            @Override
            public void onError(String errorCode, String error) {
            }
        });
    }


    /**
     * Records id as the current home in both homeid and SpConstants.HOME_ID before the
     * asynchronous detail request, so later reloads and the long-click delete use it. A failed
     * detail request is ignored.
     */
    private void queryDevice(long id) {
        homeid = id;
        SpConstants.HOME_ID = id;
        // Announces with event code 8002 that a home query has started; this fragment itself
        // subscribes only to 8001.
        EventBus.getDefault().post(new EventBean(8002));

        TuyaHomeSdk.newHomeInstance(id).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                LogUtils.e(bean.getHomeId() + "=====getHomeId");
                updateDeviceData(bean.getDeviceList());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Creates a home named after the room id, with seven fixed room names, which is the naming
     * findHome later matches on; success binds the new home through updateHomeId.
     */
    private void createHome(String name) {
        List<String> list = new ArrayList<>();
        list.add("客厅");
        list.add("主卧");
        list.add("次卧1");
        list.add("次卧2");
        list.add("餐厅");
        list.add("厨房");
        list.add("书房");
        TYHelper.createHome(name, list, new TYHelper.ICreateHome() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                updateHomeId(homeBean.getHomeId());
            }

            @Override
            public void onError(String code, String error) {

            }
        });
    }


    /**
     * Reports the user id to the server for this room, then re-checks the room's users in
     * findUserAfter. Errors are only logged.
     */
    private void registHomePerson(String id) {
        NetWork.getInstance().getTyUserState(roomId, id, new NetListener() {
            @Override
            public void onNetSuccess(String result) {
                LogUtils.e(result);
                findUserAfter();
            }

            @Override
            public void onNetError(String error) {
                LogUtils.e(error);
            }

            @Override
            public void onHttpError(String error) {
                LogUtils.e(error);
            }
        });
    }

    /**
     * Repeats findUser's check after registration, but a state of "1" only logs, and finding no
     * user in state "2" restarts from getHome_id via refreshConfig.
     */
    private void findUserAfter() {
        NetWork.getInstance().findUser(roomId, new NetListener() {
            @Override
            public void onNetSuccess(String result) {
                boolean hasMaster = false;
                String curstate = "";
                String userid = "";

                FindUser findUser = FastJsonUtils.parseObject(result, FindUser.class);
                if (findUser == null || findUser.getRows() == null) {
                    return;
                }
                List<FindUser.RowsBean> rowsBeans = findUser.getRows();
                // Any row in state "2" marks the room as having a master. curstate and userid come
                // from the row whose phone matches the stored Tuya username; if several rows
                // match, the last one wins.
                for (FindUser.RowsBean bean : rowsBeans) {
                    if (bean.getGraffiti_state().equals("2")) {
                        String phone = bean.getContacts_phone();
                        hasMaster = true;
                    }

                    if (bean.getContacts_phone().equals(IndoorunitSharePreference.getInstance().getTuyaUsername())) {
                        curstate = bean.getGraffiti_state();
                        userid = bean.getUser_id();
                    }
                }


                // With a master present, state "2" proceeds to findHome and "0" registers again;
                // any other state, including an empty one when no row matched, ends here.
                if (hasMaster) {
                    if (curstate.equals("2")) {
                        IndoorunitSharePreference.getInstance().setHomeGaffini(true);
                        findHome();
                    } else if (curstate.equals("1")) {
                        LogUtils.e("查找设备01");
                    } else if (curstate.equals("0")) {
                        registHomePerson(userid);
                    }

                } else {
                    LogUtils.e("俩人同时注册家主");
                    refreshConfig();

                }
            }

            @Override
            public void onNetError(String error) {

            }

            @Override
            public void onHttpError(String error) {

            }
        });
    }

    /**
     * Stores roomId in both preference stores and restarts home resolution from the server's home
     * id.
     */
    private void refreshConfig() {
        SPUtils.getInstance().put("roomId", roomId);
        IndoorunitSharePreference.getInstance().setTuyaRoomId(roomId);
        getHome_id(roomId);
    }

    /**
     * The home id is stored only after the server accepts the room-to-home binding, and the device
     * query runs first. On either error callback nothing is stored or loaded.
     */
    private void updateHomeId(long id) {

        // roomId must still name the room the home belongs to, because the binding sent to the
        // server pairs the two.
        NetWork.getInstance().bindTyhomeIdupd(roomId, id, new NetListener() {
            @Override
            public void onNetSuccess(String result) {

                queryDevice(id);
                SpConstants.HOME_ID = id;
                IndoorunitSharePreference.getInstance().setTuyaHomeid(id);
                PreferencesUtil.set("homeId", SpConstants.HOME_ID);

            }

            @Override
            public void onNetError(String error) {

            }

            @Override
            public void onHttpError(String error) {

            }
        });


    }


    /**
     * Decides from the room's users how to reach a home. If the current user is in state "2" under
     * an existing master, the flow goes to findHome. Otherwise the user id is registered first.
     * For example, rows [A state "2", B state "0" matching the username] give hasMaster true and
     * curstate "0", so B's id is registered.
     */
    private void findUser() {
        NetWork.getInstance().findUser(roomId, new NetListener() {
            @Override
            public void onNetSuccess(String result) {
                boolean hasMaster = false;
                String userid = "";
                String curstate = "";
                FindUser findUser = FastJsonUtils.parseObject(result, FindUser.class);
                if (findUser == null || findUser.getRows() == null) {
                    return;
                }
                List<FindUser.RowsBean> rowsBeans = findUser.getRows();
                for (FindUser.RowsBean bean : rowsBeans) {
                    if (bean.getGraffiti_state().equals("2")) {
                        String phone = bean.getContacts_phone();
                        hasMaster = true;
                    }

                    if (bean.getContacts_phone().equals(IndoorunitSharePreference.getInstance().getTuyaUsername())) {
                        curstate = bean.getGraffiti_state();
                        userid = bean.getUser_id();
                    }
                }


                if (hasMaster) {
                    if (curstate.equals("2")) {
                        IndoorunitSharePreference.getInstance().setHomeGaffini(true);
                        findHome();
                    } else if (curstate.equals("1")) {
                        LogUtils.e("注销过");
                        registHomePerson(userid);
                    } else if (curstate.equals("0")) {
                        registHomePerson(userid);

                    }

                } else {
                    registHomePerson(userid);


                }

            }

            @Override
            public void onNetError(String error) {
                LogUtils.e(error);

            }

            @Override
            public void onHttpError(String error) {
                LogUtils.e(error);

            }
        });
    }


    /**
     * Does nothing before init has created the adapter. Otherwise it scans the devices for two
     * fixed product ids and then shows the full list.
     */
    public void updateDeviceData(List<DeviceBean> bean) {
        if (mCommonDeviceAdapter != null) {

            // remember the gateway devices for later use
            for (DeviceBean bean1 : bean) {
                // A matching device is serialized to JSON with fastjson and stored; later matches
                // with the same product id overwrite earlier ones.
                if (bean1.getProductId().equals("2d7enxgwcxrtjs8g")) {
                    String s = JSON.toJSONString(bean1);
                    IndoorunitSharePreference.getInstance().setTuyaGw(s);

                }

                if (bean1.getProductId().equals("jrlfbtvfebypwvd9")) {
                    String s = JSON.toJSONString(bean1);
                    IndoorunitSharePreference.getInstance().setTuyaGwWifi(s);

                }
            }

            // Refilling mList in place keeps the adapter and the click handlers reading the same
            // list in the same order.
            mList.clear();
            mList.addAll(bean);
            mCommonDeviceAdapter.setData(mList);
        }
    }

    /**
     * Runs on the main thread; only event code 8001 is handled, by reloading the current home.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBean eventBean) {
        if (eventBean.getEvent() == 8001) {
            try {
                // Reloads the home whose devices are listed. Because the
                // subscription is sticky, an event of this type posted before registration is
                // delivered as soon as onViewCreated registers.
                queryDevice(homeid);

            } catch (Exception e) {
                LogUtils.e("541=====" + e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null bean shows a message and stops. One fixed product id opens SwitchActivity, and every
     * other device opens CommonDeviceDebugActivity, both receiving the device id under
     * INTENT_DEVID.
     */
    protected void oniItemClick(DeviceBean bean) {
        if (bean == null) {
            ToastUtils.showShort("设备没找到");
            return;
        }

        if (bean.getProductId().equals("4eAeY1i5sUPJ8m8d")) {
            Intent intent = new Intent(getActivity(), SwitchActivity.class);
            intent.putExtra(INTENT_DEVID, bean.getDevId());
            getActivity().startActivity(intent);
            return;
        } else {
            gotoDeviceCommonActivity(bean);
        }


    }

    private void gotoDeviceCommonActivity(DeviceBean bean) {
        Intent intent = new Intent(getActivity(), CommonDeviceDebugActivity.class);
        intent.putExtra(INTENT_DEVID, bean.getDevId());
        getActivity().startActivity(intent);
    }

    /**
     * These view fields are package-private and assigned in onCreateView; they are null before
     * that call.
     */
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    ListView mDevListView;
    SmartRefreshLayout refreshLayout;

    /**
     * The back area closes the whole host activity, not only this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_top_right:
                // The chosen value is 1, 2 or 3 in the order of the three labels passed here, and
                // each value opens a different add-device activity.
                final ThreeCheckDialog dialog = new ThreeCheckDialog(getActivity(), "WIFI网关", "网线网关", "增加设备");
                dialog.show();
                dialog.setOnClickChoose(new ThreeCheckDialog.OnClickChoose() {
                    @Override
                    public void onClick(int choose) {
                        if (choose == 1) {
                            startActivity(new Intent(getActivity(), AddDeviceTipActivity.class));
                        } else if (choose == 2) {
                            startActivity(new Intent(getActivity(), AddAdviceActivity.class));
                        } else if (choose == 3) {
                            startActivity(new Intent(getActivity(), AddAdvice2Activity.class));
                        }

                    }
                });
                break;
        }
    }
}
