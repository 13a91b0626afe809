// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

/** A scene (no conditions, run by hand) or an automation (run when its conditions are met). */
public class SceneBean {
    /** An automation runs when any of its conditions is met. */
    public static final int MATCH_TYPE_OR = 1;
    /** An automation runs when all of its conditions are met. */
    public static final int MATCH_TYPE_AND = 2;

    private String id;
    private String name;
    private String background;
    private List<SceneCondition> conditions;
    private List<SceneTask> actions;
    private int matchType;
    private boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<SceneCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<SceneCondition> conditions) {
        this.conditions = conditions;
    }

    public List<SceneTask> getActions() {
        return actions;
    }

    public void setActions(List<SceneTask> actions) {
        this.actions = actions;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
