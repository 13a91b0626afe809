/*
 * Builds the list of choices for one device and turns a tap into a scene condition or task.
 * onCreate calls initView and then initData. initData reads the mode and the device, walks the
 * device's schemas to fill mOperations, then shows one label per entry in the same order, so a
 * list position is also an index into mOperations. choose reads isCondition again to pick between
 * a Rule-based device condition and a one-point dp task, posts it, posts the close event and
 * finishes.
 */
package com.torronix.aomacommunity.framework.tuya.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.event.ScenePageCloseModel;
import com.torronix.aomacommunity.framework.tuya.event.SceneUpdateConditionModel;
import com.torronix.aomacommunity.framework.tuya.event.SceneUpdateTaskModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The operations of one device ("dev_id") for a scene: as a condition ("is_condition") what a
 * data point must be (on/off, a value of its range, above/below the middle of its span), as a task
 * what to set it to (on/off, a value of its range, its lowest/middle/highest value; settable points
 * only). A tap hands the condition or task to SceneActivity on the Tuya event bus, then closes the
 * choosing screens.
 */
public class OperateorListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView, which onCreate calls before initData, because initData writes the title
     * and the adapter into these views.
     */
    LinearLayout llBack;
    TextView tvLeftName;
    TextView tvActivityName;
    ListView lvOperations;

    /**
     * Set once in initData from the intent; a missing extra means task mode. Both addOperations
     * and choose branch on it.
     */
    private boolean isCondition;
    private DeviceBean mDevice;
    /**
     * Filled only by addOperations, and its order is the list's row order.
     */
    private final List<Operation> mOperations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        llBack = findViewById(R.id.ll_back);
        tvLeftName = findViewById(R.id.tv_left_name);
        tvActivityName = findViewById(R.id.tv_activity_name);
        lvOperations = findViewById(R.id.lv_operations);
        llBack.setOnClickListener(this);
        tvLeftName.setText("返回");
    }

    protected void initData() {
        isCondition = getIntent().getBooleanExtra("is_condition", false);
        // The device is looked up in the Tuya home data by the id the device picker passed. When
        // it is absent the screen shows a toast and finishes, and the return keeps the rest of
        // initData away from the null device.
        mDevice = TuyaHomeSdk.getDataInstance().getDeviceBean(getIntent().getStringExtra(DeviceChooseActivity.DEV_ID));
        if (mDevice == null) {
            ToastUtils.showShort("设备没找到");
            finish();
            return;
        }
        tvActivityName.setText(mDevice.getName());
        List<String> labels = new ArrayList<>();
        for (SchemaBean schema : mDevice.getSchemaMap().values()) {
            // Conditions may watch any point, while tasks are offered only for points whose mode
            // contains "w".
            if (isCondition || schema.getMode().contains("w")) {
                addOperations(schema);
            }
        }
        for (Operation operation : mOperations) {
            labels.add(operation.label);
        }
        lvOperations.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        lvOperations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mOperations directly. This holds because labels was filled from
                // mOperations in order, with nothing skipped.
                choose(mOperations.get(position));
            }
        });
    }

    private void addOperations(SchemaBean schema) {
        JSONObject property = JSON.parseObject(schema.getProperty());
        String name = schema.getName() + ": ";
        // Schema types other than bool, enum and value add no rows.
        switch (schema.getSchemaType()) {
            case "bool":
                mOperations.add(new Operation(schema.getId(), true, null, name + "开"));
                mOperations.add(new Operation(schema.getId(), false, null, name + "关"));
                break;
            case "enum":
                // Each range entry becomes a row whose value is the entry itself and whose label
                // is the schema name followed by that entry.
                for (Object value : property.getJSONArray("range")) {
                    mOperations.add(new Operation(schema.getId(), value, null, name + value));
                }
                break;
            case "value":
                int min = property.getIntValue("min");
                int max = property.getIntValue("max");
                // Integer division: min 0 and max 100 give 50, and min 1 and max 4 give 2.
                int mid = (min + max) / 2;
                // A condition gets two rows, one above and one below the middle; a task gets three
                // fixed targets: min, mid and max.
                if (isCondition) {
                    mOperations.add(new Operation(schema.getId(), mid, ">", name + "> " + mid));
                    mOperations.add(new Operation(schema.getId(), mid, "<", name + "< " + mid));
                } else {
                    mOperations.add(new Operation(schema.getId(), min, null, name + min));
                    mOperations.add(new Operation(schema.getId(), mid, null, name + mid));
                    mOperations.add(new Operation(schema.getId(), max, null, name + max));
                }
                break;
            default:
                break;
        }
    }

    private void choose(Operation operation) {
        if (isCondition) {
            // The operator test comes first because only value conditions carry an operator, and
            // their value is the int mid, so the Integer cast holds. A Boolean value means a bool
            // point, and anything else is an enum entry passed as its text.
            Rule rule = operation.operator != null ? ValueRule.newInstance(operation.operator, (Integer) operation.value)
                    : operation.value instanceof Boolean ? BoolRule.newInstance((Boolean) operation.value)
                    : EnumRule.newInstance(String.valueOf(operation.value));
            SceneCondition condition = SceneCondition.createDevCondition(mDevice, operation.dpId, rule);
            TuyaSdk.getEventBus().post(new SceneUpdateConditionModel(condition));
        } else {
            // The task sets one point: a map from dpId to the chosen value, turned into a dp task
            // for this device's id.
            Map<String, Object> dps = new HashMap<>();
            dps.put(operation.dpId, operation.value);
            TuyaSdk.getEventBus().post(new SceneUpdateTaskModel(
                    TuyaHomeSdk.getSceneManagerInstance().createDpTask(mDevice.getDevId(), dps)));
        }
        // The close event is posted after the condition or task, and finish then closes this
        // screen as well.
        TuyaSdk.getEventBus().post(new ScenePageCloseModel());
        finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_operateor_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    /**
     * One row: a data point and its value; operator is "<" or ">" for a value condition.
     */
    private static class Operation {
        final String dpId;
        final Object value;
        final String operator;
        final String label;

        Operation(String dpId, Object value, String operator, String label) {
            this.dpId = dpId;
            this.value = value;
            this.operator = operator;
            this.label = label;
        }
    }
}
