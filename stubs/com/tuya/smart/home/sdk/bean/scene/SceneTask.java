// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene;

import java.util.Map;

/** An action of a scene: data points to set on one device. */
public class SceneTask {
    private final String entityId;
    private final String entityName;
    private final Map<String, Object> executorProperty;
    private final String actionDisplay;

    public SceneTask(String entityId, String entityName, Map<String, Object> executorProperty, String actionDisplay) {
        this.entityId = entityId;
        this.entityName = entityName;
        this.executorProperty = executorProperty;
        this.actionDisplay = actionDisplay;
    }

    /** The device id. */
    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    /** dp id to the value to set. */
    public Map<String, Object> getExecutorProperty() {
        return executorProperty;
    }

    public String getActionDisplay() {
        return actionDisplay;
    }
}
