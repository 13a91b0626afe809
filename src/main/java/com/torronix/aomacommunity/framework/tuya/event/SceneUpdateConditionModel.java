/*
 * Event payload that wraps one SceneCondition. The value is set once in the constructor, has no
 * setter, and is read back through the getter by code that handles SceneUpdateCondtionEvent.
 */
package com.torronix.aomacommunity.framework.tuya.event;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;

public class SceneUpdateConditionModel {

    private SceneCondition mSceneConditon;

    public SceneUpdateConditionModel(SceneCondition mSceneConditon) {
        this.mSceneConditon = mSceneConditon;
    }

    public SceneCondition getmSceneConditon() {
        return mSceneConditon;
    }
}
