/*
 * Shows the user's smart-home scenes and automations in two lists and lets the user run, toggle,
 * delete or add them. getSceneList fetches every scene through TYHelper and splits it by whether
 * it has conditions. showSceneListView then fills both the field lists and the two SmartAdapters,
 * or showEmptyView clears them when nothing comes back. Adapter callbacks call TuyaHomeSdk scene
 * instances to execute, enable, disable or delete by scene id, and deletes reload the list
 * afterwards. EventBus is registered while the view exists, so an EventBean with code 8002 also
 * triggers a reload.
 */
package com.torronix.aomacommunity.framework.tuya.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.adapter.SmartAdapter;
import com.torronix.aomacommunity.framework.tuya.bean.EventBean;
import com.torronix.aomacommunity.framework.tuya.helper.ActivityUtils;
import com.torronix.aomacommunity.framework.tuya.helper.CommomDialog;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.helper.TwoCheckDialog;
import com.torronix.aomacommunity.framework.tuya.listener.OnItemLongClickListener;
import com.torronix.aomacommunity.framework.tuya.scene.SceneActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartFragment extends Fragment implements View.OnClickListener {

    /**
     * Mirror the data given to each adapter and are refilled only by showSceneListView and
     * showEmptyView; the long-click handlers index into them by adapter position, so they must
     * keep the same order as the adapter data.
     */
    private List<SceneBean> mSceneList = new ArrayList<>();
    private List<SceneBean> mAutoList = new ArrayList<>();
    private SmartAdapter mSceneAdapter, mAutoAdapter;

    /**
     * Used both to put SmartAdapter into scene or automation row mode and as the smart_type extra
     * sent to SceneActivity.
     */
    public static final int SMART_TYPE_SCENE = 0;
    public static final int SMART_TYPE_AUTOMATION = 1;

    public static SmartFragment newInstance() {
        return new SmartFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView unregisters, so onViewCreated registers again when the view is rebuilt
        // while this fragment instance stays alive.
        EventBus.getDefault().register(this);
    }

    /**
     * View references found in onCreateView; they point at the current view hierarchy only between
     * onCreateView and onDestroyView.
     */
    RelativeLayout mEmptyView;
    TextView tvAddAuto;
    TextView tvAddScene;
    TextView tvNoneContent;
    SwipeRefreshLayout swipeContainer;
    RecyclerView rcvAutoList;
    TextView tvAutomation;
    RecyclerView rcvSceneList;
    TextView tvScene;
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart,container,false);

        mEmptyView = (RelativeLayout) view.findViewById(R.id.list_background_tip);
        tvAddAuto = (TextView) view.findViewById(R.id.tv_add_auto);
        tvAddScene = (TextView) view.findViewById(R.id.tv_add_scene);
        tvNoneContent =  view.findViewById(R.id.tv_none_content);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rcvAutoList = (RecyclerView) view.findViewById(R.id.rcv_auto_list);
        tvAutomation = (TextView) view.findViewById(R.id.tv_automation);
        rcvSceneList = (RecyclerView) view.findViewById(R.id.rcv_scene_list);
        tvScene = (TextView) view.findViewById(R.id.tv_scene);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        tvLeftName = (TextView) view.findViewById(R.id.tv_left_name);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        tvActivityName = (TextView) view.findViewById(R.id.tv_activity_name);
        tvTopRight = (TextView) view.findViewById(R.id.tv_top_right);
        // Every click goes to onClick, which branches on the view id.
        llBack.setOnClickListener(this);
        tvTopRight.setOnClickListener(this);
        tvAddAuto.setOnClickListener(this);
        tvAddScene.setOnClickListener(this);
        tvActivityName.setText("智能家居");
        tvLeftName.setText("返回");
        tvTopRight.setText("添加智能");
        //init adapter
        initAdapter();
        //下拉刷新
        initSwipeRefreshLayout();

        return view;
    }

    private void initSwipeRefreshLayout() {
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.google_blue),
                getResources().getColor(R.color.google_green),
                getResources().getColor(R.color.google_red),
                getResources().getColor(R.color.google_yellow));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When offline, no request is made and only the spinner is stopped, so the refresh
                // indicator does not stay on.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    getSceneList();
                } else {
                    loadFinish();
                }
            }
        });
    }

    private void initAdapter() {
        // One adapter class serves both lists, told apart by the type constant.
        mSceneAdapter = new SmartAdapter(getActivity(),SMART_TYPE_SCENE);
        mAutoAdapter = new SmartAdapter(getActivity(),SMART_TYPE_AUTOMATION);

        rcvSceneList.setAdapter(mSceneAdapter);
        rcvAutoList.setAdapter(mAutoAdapter);
        rcvSceneList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvAutoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only manual scenes get an execute action; automation rows instead get the switch
        // listener below.
        mSceneAdapter.setOnExecuteListener(new SmartAdapter.OnExecuteListener() {
            @Override
            public void onExecute(SceneBean data) {
                execute(data);
            }
        });

        //自动化开关
        mAutoAdapter.setOnSwitchListener(new SmartAdapter.OnSwitchListener() {
            @Override
            public void onSwitchAutomation(SceneBean bean, boolean isChecked) {
                L.e("SmartDebug", bean.getName()+"==="+bean.getId());
                // Only the remote enabled state changes; the list is not reloaded, so the switch
                // position shown is what the user set.
                switchAutomation(bean, isChecked);
            }
        });

        //删除
        mAutoAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Position is taken as an index into mAutoList, which stays aligned with
                // mAutoAdapter's data because both are filled from the same list in
                // showSceneListView.
                SceneBean bean = mAutoList.get(position);
                String sceneId = bean.getId();
                CommomDialog commomDialog = new CommomDialog(getActivity(), "提示","确认删除"+bean.getName()+"?");
                commomDialog.show();
                commomDialog.setOnClickChoose(new CommomDialog.OnClickChoose() {
                    @Override
                    public void onClick(boolean isClickYes) {
                        if (isClickYes){
                            // The automation list is reloaded on both failure and success, so a
                            // failed delete still shows the server's current state.
                            TuyaHomeSdk.newSceneInstance(sceneId).deleteScene(new IResultCallback() {
                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    ToastUtils.showShort(errorMessage);
                                    getSceneList();
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d("SmartDebug", "Delete mAuto Success");
                                    getSceneList();
                                }
                            });
                        }
                    }
                });
            }

            // Left empty; only the View-based overload above reacts to long clicks.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder view, int position, View v) {

            }
        });

        mSceneAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Same lookup as for automations, but against mSceneList.
                SceneBean bean = mSceneList.get(position);
                String sceneId = bean.getId();
                CommomDialog commomDialog = new CommomDialog(getActivity(), "提示","确认删除"+bean.getName()+"?");
                commomDialog.show();
                commomDialog.setOnClickChoose(new CommomDialog.OnClickChoose() {
                    @Override
                    public void onClick(boolean isClickYes) {
                        if (isClickYes){
                            TuyaHomeSdk.newSceneInstance(sceneId).deleteScene(new IResultCallback() {
                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    // For scenes, only a successful delete reloads the list; a
                                    // failure just shows the message.
                                    ToastUtils.showShort(errorMessage);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d("SmartDebug", "Delete Scene Success");
                                    getSceneList();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder view, int position, View v) {

            }
        });
    }
    /**
     * An unchecked switch calls disableScene and a checked one calls enableScene, each with the
     * scene id passed both to newSceneInstance and to the call; the result is reported only as a
     * toast, with no local list update.
     */
    public void switchAutomation(SceneBean bean, boolean isChecked) {
        if (!isChecked) {
            TuyaHomeSdk.newSceneInstance(bean.getId()).disableScene(bean.getId(),new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    ToastUtils.showShort(errorMessage);
                    L.e("SmartDebug", "code"+errorCode+"error"+errorMessage);
                }
                @Override
                public void onSuccess() {
                    ToastUtils.showShort(R.string.success);
                    L.e("SmartDebug", "disableScene success");
                }
            });
        } else {
            TuyaHomeSdk.newSceneInstance(bean.getId()).enableScene(bean.getId(),new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    ToastUtils.showShort(errorMessage);
                }
                @Override
                public void onSuccess() {
                    ToastUtils.showShort(R.string.success);
                    L.e("SmartDebug", "enableScene success");
                }
            });
        }
    }
    private void execute(SceneBean data) {
        // Runs a manual scene once; on failure both the log and the toast show the error code and
        // message.
        TuyaHomeSdk.newSceneInstance(data.getId()).executeScene(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e("SmartDebug", "code"+errorCode+"error"+errorMessage);
                ToastUtils.showShort("code"+errorCode+"error"+errorMessage);
            }

            @Override
            public void onSuccess() {
                L.e("SmartDebug", "executeScene success");
                ToastUtils.showShort(R.string.success);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The instance may already be registered from onCreate; the check stops a second
        // registration, and after onDestroyView it restores the subscription for the new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every new view triggers a fresh load, so returning to this page reloads from the server.
        getSceneList();
    }

    /**
     * Fetches all scenes; a null or empty result shows the empty view, otherwise the list is
     * split. loadFinish runs on success and on error so the pull-to-refresh spinner always stops.
     */
    public void getSceneList() {
        TYHelper.getSenceList(new TYHelper.SenceListListener() {
            @Override
            public void onSuccess(List<SceneBean> list) {
                if (list==null || list.isEmpty()) {
                    showEmptyView();
                }else {
                    separateSceneAndAuto(list);
                }
                loadFinish();
            }

            @Override
            public void onError(String errorCode,String errorMessage) {
                LogUtils.e("SmartDebug","errorMessage----"+errorMessage+"errorCode"+errorCode);
                loadFinish();
            }
        });
    }

    private void separateSceneAndAuto(List<SceneBean> list) {
        List<SceneBean> sceneList = new ArrayList<SceneBean>();
        List<SceneBean> autoList = new ArrayList<SceneBean>();

        for (SceneBean item : list) {
            // A bean with null or empty conditions counts as a manual scene and any other bean as
            // an automation; for example three beans, one of which has a condition, give two
            // scenes and one automation.
            if (null == item.getConditions() || item.getConditions().isEmpty()) {
                sceneList.add(item);
            } else {
                autoList.add(item);
            }
        }

        showSceneListView(sceneList, autoList);
    }

    private void showSceneListView(List<SceneBean> sceneList, List<SceneBean> autoList) {
        // Only reached with a non-empty input list, so at least one of the two lists has items and
        // the empty tip is hidden.
        mEmptyView.setVisibility(View.GONE);

        // Headers follow which lists have items: 2 scenes and 0 automations show only the scene
        // header; 0 scenes and 1 automation show only the automation header.
        if (sceneList.isEmpty()) {
            tvScene.setVisibility(View.GONE);
            tvAutomation.setVisibility(View.VISIBLE);
        } else if (autoList.isEmpty()) {
            tvScene.setVisibility(View.VISIBLE);
            tvAutomation.setVisibility(View.GONE);
        } else {
            tvScene.setVisibility(View.VISIBLE);
            tvAutomation.setVisibility(View.VISIBLE);
        }

        // The fields are separate lists filled with addAll, so clearing them later leaves the
        // lists handed to the adapters untouched.
        mSceneList.clear();
        mSceneList.addAll(sceneList);
        mAutoList.clear();
        mAutoList.addAll(autoList);

        mSceneAdapter.setData(sceneList);
        mAutoAdapter.setData(autoList);
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);

        tvScene.setVisibility(View.GONE);
        tvAutomation.setVisibility(View.GONE);

        // Fields and adapters are emptied together so long-click positions cannot point at stale
        // entries.
        mSceneList.clear();
        mAutoList.clear();
        mSceneAdapter.setData(new ArrayList<SceneBean>());
        mAutoAdapter.setData(new ArrayList<SceneBean>());
    }


    private void loadFinish() {
        // Safe to call when no refresh is running, as on the first load from onViewCreated.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate or onViewCreated; no events are delivered while
        // the fragment has no view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, the latest posted EventBean is also delivered right when this fragment
     * registers, so a reload can fire in addition to the one in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBean event) {
        // Only event code 8002 is handled; any other code is ignored.
        if (event.getEvent() == 8002) {
            getSceneList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_add_auto:
                // Both add paths open SceneActivity with smart_type set to the kind to create and
                // smart_is_edit false, marking a new item rather than an edit.
                Intent i = new Intent(getActivity(), SceneActivity.class);
                i.putExtra("smart_type", SMART_TYPE_AUTOMATION);
                i.putExtra("smart_is_edit", false);
                ActivityUtils.startActivity(getActivity(), i,0,false);
                ToastUtils.showShort("添加自动化");
                break;
            case R.id.tv_add_scene:
                ToastUtils.showShort("添加场景");
                Intent i1 = new Intent(getActivity(), SceneActivity.class);
                i1.putExtra("smart_type", SMART_TYPE_SCENE);
                i1.putExtra("smart_is_edit", false);
                ActivityUtils.startActivity(getActivity(), i1,0,false);
                break;
            case R.id.tv_top_right:
                // Two-option dialog: choosing yes opens the scene editor and choosing no opens the
                // automation editor, each with the same extras as the buttons above.
                TwoCheckDialog twoCheckDialog = new TwoCheckDialog(getActivity(), "添加场景","添加自动化");
                twoCheckDialog.setOnClickChoose(new TwoCheckDialog.OnClickChoose() {
                    @Override
                    public void onClick(boolean isClickYes) {

                        if (isClickYes){
                            ToastUtils.showShort("添加场景");
                            Intent i1 = new Intent(getActivity(), SceneActivity.class);
                            i1.putExtra("smart_type", SMART_TYPE_SCENE);
                            i1.putExtra("smart_is_edit", false);
                            ActivityUtils.startActivity(getActivity(), i1,0,false);
                        }else {
                            Intent i = new Intent(getActivity(), SceneActivity.class);
                            i.putExtra("smart_type", SMART_TYPE_AUTOMATION);
                            i.putExtra("smart_is_edit", false);
                            ActivityUtils.startActivity(getActivity(), i,0,false);

                            ToastUtils.showShort("添加自动化");
                        }
                    }
                });
                // The choice listener is set before the dialog is shown, so the first tap is
                // already handled.
                twoCheckDialog.show();
                break;
        }
    }
}
