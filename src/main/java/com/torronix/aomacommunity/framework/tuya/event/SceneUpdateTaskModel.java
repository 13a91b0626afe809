/*
 * Event payload that wraps one SceneTask. The value is fixed at construction and exposed only
 * through getSceneTask.
 */
package com.torronix.aomacommunity.framework.tuya.event;

import com.tuya.smart.home.sdk.bean.scene.SceneTask;

public class SceneUpdateTaskModel {

    private SceneTask mSceneTask;

    public SceneUpdateTaskModel(SceneTask mSceneTask) {
        this.mSceneTask = mSceneTask;
    }

    public SceneTask getSceneTask() {
        return mSceneTask;
    }
}
