// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** What a data point's value must be for a condition to be met. */
public abstract class Rule {
    public abstract boolean match(Object value);

    /** How the rule reads, e.g. "开" or "> 500". */
    public abstract String display();
}
