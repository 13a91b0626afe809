/*
 * Holds one flat record of fields: names, ids, an order number, a status, a default flag and a
 * nested list of booleans. Each field has a getter and a setter, and the class has no logic of its
 * own.
 */
package com.torronix.aomacommunity.framework.tuya.scene;

import java.util.List;

public class Test {

    private String dpName;
    private String productId;
    /**
     * A primitive, so it reads false until set. Unlike the String fields, it can never be null.
     */
    private boolean defaultValue;
    private String actDetail;
    /**
     * The int fields read 0 until a setter runs. A 0 here cannot be told apart from an explicit 0.
     */
    private int dpId;
    private int orderNum;
    private String name;
    private int id;
    private String valueRangeDisplay;
    private int status;
    /**
     * The setter stores the reference it is given and the getter returns that same reference.
     * Caller and holder therefore share one list, and changes through either are seen by both.
     */
    private List<List<Boolean>> valueRangeJson;

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getActDetail() {
        return actDetail;
    }

    public void setActDetail(String actDetail) {
        this.actDetail = actDetail;
    }

    public int getDpId() {
        return dpId;
    }

    public void setDpId(int dpId) {
        this.dpId = dpId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValueRangeDisplay() {
        return valueRangeDisplay;
    }

    public void setValueRangeDisplay(String valueRangeDisplay) {
        this.valueRangeDisplay = valueRangeDisplay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<List<Boolean>> getValueRangeJson() {
        return valueRangeJson;
    }

    public void setValueRangeJson(List<List<Boolean>> valueRangeJson) {
        this.valueRangeJson = valueRangeJson;
    }
}
