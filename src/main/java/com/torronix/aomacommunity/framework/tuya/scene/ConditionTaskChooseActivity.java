/*
 * Lets the user choose which kind of scene item to add, in either condition or task mode, taken
 * from the "is_condition" extra. initView reads that flag, sets the matching title and registers
 * this screen on the Tuya SDK event bus. The device button opens DeviceChooseActivity and passes
 * the same flag along. A ScenePageCloseModel event closes this screen, and onDestroy unregisters
 * it from the bus.
 */
package com.torronix.aomacommunity.framework.tuya.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.sdk.TuyaSdk;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.event.ScenePageCloseEvent;
import com.torronix.aomacommunity.framework.tuya.event.ScenePageCloseModel;
import com.torronix.aomacommunity.framework.tuya.helper.ActivityUtils;

import org.greenrobot.eventbus.Subscribe;

public class ConditionTaskChooseActivity extends BaseActivity implements ScenePageCloseEvent, View.OnClickListener {
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    Button btnDevice;
    private Activity mAc;
    /**
     * Fixed for the life of the screen from the launching intent, defaulting to task mode when the
     * extra is absent.
     */
    private boolean isCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeftName = (TextView) findViewById(R.id.tv_left_name);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvTopRight = (TextView) findViewById(R.id.tv_top_right);

        btnDevice = (Button) findViewById(R.id.btn_device);
        btnDevice.setOnClickListener(this);
        llBack.setOnClickListener(this);
        mAc = ConditionTaskChooseActivity.this;
        isCondition = getIntent().getBooleanExtra("is_condition", false);
        tvActivityName.setText(isCondition ? getString(R.string.ty_scene_select_condition) : getString(R.string.ty_scene_select_task));
        tvLeftName.setText("返回");
        initPresenter();
    }

    protected void initData() {

    }

    /**
     * Called once from initView, so each instance registers once, and the registration is undone
     * in onDestroy.
     */
    private void initPresenter() {
        TuyaSdk.getEventBus().register(this);
    }

    /**
     * Whatever is passed in is forwarded under the "is_condition" key, and onClick passes
     * isCondition, so the next screen lists devices for the same mode.
     */
    public void selectDeviceTask(boolean isAdd) {
        Intent intent = new Intent(mAc, DeviceChooseActivity.class);
        intent.putExtra("is_condition", isAdd);
        ActivityUtils.startActivity(mAc, intent, 0, false);
    }

    /**
     * Subscribed so that a page-close event posted elsewhere in the scene flow also dismisses this
     * chooser.
     */
    @Override
    @Subscribe
    public void onEvent(ScenePageCloseModel event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_condition_task_choose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_device:
                selectDeviceTask(isCondition);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
