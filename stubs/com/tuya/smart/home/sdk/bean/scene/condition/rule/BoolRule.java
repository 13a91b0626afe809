// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class BoolRule extends Rule {
    private final boolean value;

    private BoolRule(boolean value) {
        this.value = value;
    }

    public static BoolRule newInstance(boolean value) {
        return new BoolRule(value);
    }

    @Override
    public boolean match(Object v) {
        return Boolean.valueOf(value).equals(v);
    }

    @Override
    public String display() {
        return value ? "开" : "关";
    }
}
