// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class EnumRule extends Rule {
    private final String value;

    private EnumRule(String value) {
        this.value = value;
    }

    public static EnumRule newInstance(String value) {
        return new EnumRule(value);
    }

    @Override
    public boolean match(Object v) {
        return value.equals(v);
    }

    @Override
    public String display() {
        return value;
    }
}
