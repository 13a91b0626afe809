// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class ValueRule extends Rule {
    private final String operator;
    private final int value;

    private ValueRule(String operator, int value) {
        this.operator = operator;
        this.value = value;
    }

    /** operator: "<", "==" or ">". */
    public static ValueRule newInstance(String operator, int value) {
        return new ValueRule(operator, value);
    }

    @Override
    public boolean match(Object v) {
        if (!(v instanceof Number)) return false;
        int c = Double.compare(((Number) v).doubleValue(), value);
        return operator.equals("<") ? c < 0 : operator.equals(">") ? c > 0 : c == 0;
    }

    @Override
    public String display() {
        return operator + " " + value;
    }
}
