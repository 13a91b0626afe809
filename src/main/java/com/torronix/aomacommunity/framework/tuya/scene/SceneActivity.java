/*
 * Builds a new Tuya scene or automation from user input and submits it through the Tuya scene
 * manager. A name, a randomly chosen background, conditions and tasks are gathered into one
 * SceneBean. Conditions and tasks arrive as SceneUpdateConditionModel and SceneUpdateTaskModel
 * events on the Tuya SDK event bus, and each event appends to the bean and refreshes the matching
 * list. Saving checks the fields in a fixed order, creates the scene for SpConstants.HOME_ID,
 * posts an EventBean on the default EventBus and closes the screen. The activity registers with
 * the Tuya bus in initPresenter and unregisters in onDestroy.
 */
package com.torronix.aomacommunity.framework.tuya.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.adapter.SceneConditionAdapter;
import com.torronix.aomacommunity.framework.tuya.adapter.SceneTaskAdapter;
import com.torronix.aomacommunity.framework.tuya.bean.EventBean;
import com.torronix.aomacommunity.framework.tuya.event.SceneUpdateConditionModel;
import com.torronix.aomacommunity.framework.tuya.event.SceneUpdateCondtionEvent;
import com.torronix.aomacommunity.framework.tuya.event.SceneUpdateTaskEvent;
import com.torronix.aomacommunity.framework.tuya.event.SceneUpdateTaskModel;
import com.torronix.aomacommunity.framework.tuya.helper.ActivityUtils;
import com.torronix.aomacommunity.framework.tuya.helper.SpConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Describe: scene create
 */
public class SceneActivity extends BaseActivity implements SceneUpdateCondtionEvent, SceneUpdateTaskEvent,View.OnClickListener {

    /**
     * These view fields are looked up by id in initView and stay null until onCreate has called
     * it.
     */
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    EditText etAddName;
    Button btnAddBg;
    ImageView mIv_bg;
    TextView mTv_condition;
    Button mBtn_add_condition;
    RecyclerView rcvCondition;
    TextView tvTask;
    Button btnAddTask;
    RecyclerView rcvTask;

    private Activity mAc;
    /**
     * Holds the scene being built. Its background, condition list and action list are the values
     * that save later sends to createScene.
     */
    private SceneBean mSceneBean;
    private SceneConditionAdapter mCondtionAdapter;
    private SceneTaskAdapter mTaskAdapter;
    /**
     * A value of 0 hides the condition controls. Only a value of exactly 1 makes save require a
     * condition, so a value of 2 shows the add-condition button but still allows saving without
     * conditions.
     */
    private int mSmartType;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView also builds the adapters and reads the intent, so everything the event handlers
        // touch is ready before initData runs.
        initView();
        initData();
    }


    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvLeftName = findViewById(R.id.tv_left_name);
        llBack = findViewById(R.id.ll_back);

        tvActivityName = findViewById(R.id.tv_activity_name);
        tvTopRight = findViewById(R.id.tv_top_right);
        etAddName = findViewById(R.id.et_add_name);
        btnAddBg = findViewById(R.id.btn_add_bg);
        mIv_bg = findViewById(R.id.iv_bg);
        mTv_condition = findViewById(R.id.tv_condition);
        mBtn_add_condition = findViewById(R.id.btn_add_condition);
        rcvCondition = findViewById(R.id.rcv_condition);
        tvTask = findViewById(R.id.tv_task);
        btnAddTask = findViewById(R.id.btn_add_task);
        rcvTask =findViewById(R.id.rcv_task);
        llBack.setOnClickListener(this);
        tvTopRight.setOnClickListener(this);
        btnAddTask.setOnClickListener(this);
        btnAddBg.setOnClickListener(this);
        mBtn_add_condition.setOnClickListener(this);
        // mAc must be set here because initPresenter, called below, reads mAc.getIntent().
        // Assigning it later would throw a NullPointerException.
        mAc = this;
        tvActivityName.setText("添加智能");
        tvLeftName.setText("返回");
        tvTopRight.setText("保存");


        // Adapters are created before initPresenter registers for events, so updateConditions and
        // updateTasks never find a null adapter.
        initAdapter();
        initPresenter();
    }

    private void initPresenter() {
        //获取智能类型
        mSmartType = mAc.getIntent().getIntExtra("smart_type", 0);
        isEdit = mAc.getIntent().getBooleanExtra("smart_is_edit", false);

        // Only smart_type 0 hides the condition controls. Any other value, including unknown ones,
        // shows them.
        if (mSmartType == 0) {
            showSceneView();
        } else {
            showAutoView();
        }

        // The bean is created before registering on the bus, so the onEvent handlers always find a
        // non-null mSceneBean.
        if (!isEdit || mSceneBean == null) {
            //新建
            mSceneBean = new SceneBean();
        }
        //注册事件出发监听
        TuyaSdk.getEventBus().register(this);
    }

    private void showAutoView() {
        mTv_condition.setVisibility(View.VISIBLE);
        mBtn_add_condition.setVisibility(View.VISIBLE);
    }

    private void showSceneView() {
        mTv_condition.setVisibility(View.GONE);
        mBtn_add_condition.setVisibility(View.GONE);
    }

    private void initAdapter() {
        mCondtionAdapter = new SceneConditionAdapter(this);
        mTaskAdapter = new SceneTaskAdapter(this);

        rcvCondition.setLayoutManager(new LinearLayoutManager(this));
        rcvTask.setLayoutManager(new LinearLayoutManager(this));

        rcvCondition.setAdapter(mCondtionAdapter);
        rcvTask.setAdapter(mTaskAdapter);
    }


    private void addTask() {
        gotoCondtionTaskChoose(false);
    }

    private void addCondition() {
        gotoCondtionTaskChoose(true);
    }

    /**
     * The is_condition extra tells the chooser whether to pick a condition or a task. New items
     * are added only in the onEvent handlers, not from an activity result.
     */
    private void gotoCondtionTaskChoose(boolean isCondition) {
        Intent intent = new Intent(mAc, ConditionTaskChooseActivity.class);
        intent.putExtra("is_condition", isCondition);
        ActivityUtils.startActivity(mAc, intent, 0, false);
    }

    public void addBg() {
        // The request is asynchronous, and the chosen URL is stored only when onSuccess runs.
        // Tapping save before then fails the background check.
        TuyaHomeSdk.getSceneManagerInstance().getSceneBgs(new ITuyaResultCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                // A null or empty list leaves the background unset, so save keeps refusing until a
                // later call succeeds.
                if (result == null || result.isEmpty()) {
                    return;
                }
                //随机生成
                int index = new Random().nextInt(result.size());
                String bgUrl = result.get(index);
                mSceneBean.setBackground(bgUrl);
                Glide.with(mAc)
                        .load(bgUrl)
                        .into(mIv_bg);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    /**
     * The checks run in this order: name, background, conditions (type 1 only), then actions. The
     * first one that fails shows its toast and returns. The name is not trimmed, so a name of only
     * spaces passes.
     */
    private void save() {
        String name = etAddName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.ty_scene_name_is_not_empty);
            return;
        }
        if (TextUtils.isEmpty(mSceneBean.getBackground())) {
            ToastUtils.showShort(R.string.ty_scene_bg_is_not_empty);
            return;
        }
        if (mSmartType == 1 && (mSceneBean.getConditions() == null || mSceneBean.getConditions().isEmpty())) {
            ToastUtils.showShort(R.string.ty_scene_condition_is_not_empty);
            return;
        }
        if (mSceneBean.getActions() == null || mSceneBean.getActions().isEmpty()) {
            ToastUtils.showShort(R.string.ty_scene_action_is_not_empty);
            return;
        }
        // The name comes from the text field, not from the bean. Conditions are combined with
        // SceneBean.MATCH_TYPE_OR.
        TuyaHomeSdk.getSceneManagerInstance().createScene(SpConstants.HOME_ID, name, mSceneBean.getBackground(), mSceneBean.getConditions(), mSceneBean.getActions(), SceneBean.MATCH_TYPE_OR, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {
                ToastUtils.showShort(R.string.save_success);
                // This event goes to the default greenrobot EventBus, not to the Tuya bus this
                // activity listens on.
                EventBus.getDefault().post(new EventBean(8002));
                mAc.finish();
            }

            @Override
            public void onError(String code, String error) {
                // On failure the activity stays open with its data intact, so the user can save
                // again.
                ToastUtils.showShort(error);
            }
        });
    }
    /**
     * 更新条件adapter数据
     * @param dataSource
     */
    private void updateConditions(List<SceneCondition> dataSource) {
        // notifyDataSetChanged rebinds the whole list, even though only one item was added.
        mCondtionAdapter.setData(dataSource);
        mCondtionAdapter.notifyDataSetChanged();
    }

    /**
     * 更新任务adapter数据
     * @param dataSource
     */
    private void updateTasks(List<SceneTask> dataSource) {
        mTaskAdapter.setData(dataSource);
        mTaskAdapter.notifyDataSetChanged();
    }
    /**
     * 接收条件更新event
     *
     * @param model
     */
    @Override
    @Subscribe
    public void onEvent(SceneUpdateConditionModel model) {
        LogUtils.e("model1===" + model);
        // The new condition is appended to the bean's existing list. If the list is null, a new
        // list is created and set back on the bean. Each event adds an entry, so the same
        // condition sent twice appears twice.
        List<SceneCondition> conditions = mSceneBean.getConditions();
        if (null == conditions) {
            conditions = new ArrayList<>();
        }
        conditions.add(model.getmSceneConditon());
        mSceneBean.setConditions(conditions);
        LogUtils.e("conditions1===" + conditions.size());
        updateConditions(conditions);
    }

    @Override
    @Subscribe
    public void onEvent(SceneUpdateTaskModel model) {
        LogUtils.e("model2===" + model.getSceneTask());
        // This works like the condition handler. Actions accumulate in the bean in the order the
        // events arrive, and the task list shows that same order.
        List<SceneTask> actions = mSceneBean.getActions();
        if (null == actions) {
            actions = new ArrayList<>();
        }
        actions.add(model.getSceneTask());
        mSceneBean.setActions(actions);
        LogUtils.e("mSceneBean===" + mSceneBean.getActions().size());
        updateTasks(actions);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the register call in initPresenter, so events stop reaching this
        // activity after it is destroyed.
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks from views with any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                // Leaving this way keeps nothing: the bean and any chosen background, conditions
                // and tasks are dropped without being sent.
                finish();
                break;
            case R.id.tv_top_right:
                LogUtils.e("保存");
                //点击保存
                save();
                break;

            case R.id.btn_add_bg:
                addBg();
                break;
            case R.id.btn_add_condition:
                addCondition();
                break;
            case R.id.btn_add_task:
                addTask();
                break;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param mActivity
     */
    public void hideSoftKeyboard(Activity mActivity) {
        // If no view has focus there is no window token to use, so nothing is hidden.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public int getContentLayoutId() {
        // This is the layout whose views initView looks up by id.
        return R.layout.activity_scene;
    }

    /**
     * onCreate calls this after initView, but it does nothing here.
     */
    protected void initData() {

    }
}
