/*
 * Builds the car lock list page address from Constants.WEB_HOST when the class loads, and names
 * the two keys sent with it.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

public class WebCarLock extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/Car/CarLockList";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    /*
     * 车辆锁定列表web
     * 接口参数：	需要传参数
     * user_phone  	用户编码
     * community_id 	小区编号
     */
}
