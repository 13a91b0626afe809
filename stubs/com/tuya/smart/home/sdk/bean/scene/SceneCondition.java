// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.sdk.bean.DeviceBean;

/** A condition of an automation: one data point of one device meets a rule. */
public class SceneCondition {
    private String entityId;
    private String entityName;
    private String entitySubIds;
    private Rule rule;
    private String exprDisplay;

    public static SceneCondition createDevCondition(DeviceBean device, String dpId, Rule rule) {
        SceneCondition c = new SceneCondition();
        SchemaBean dp = device.getSchemaMap().get(dpId);
        c.entityId = device.getDevId();
        c.entityName = device.getName();
        c.entitySubIds = dpId;
        c.rule = rule;
        c.exprDisplay = (dp == null ? dpId : dp.getName()) + ": " + rule.display();
        return c;
    }

    /** The device id. */
    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    /** The dp id. */
    public String getEntitySubIds() {
        return entitySubIds;
    }

    public Rule getRule() {
        return rule;
    }

    public String getExprDisplay() {
        return exprDisplay;
    }
}
