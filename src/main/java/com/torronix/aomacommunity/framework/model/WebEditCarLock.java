/*
 * Gives the car unlock list page address, fixed at class load from Constants.WEB_HOST, with the
 * two keys passed alongside it.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

public class WebEditCarLock extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/Car/CarUnLockList";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    /*
     * 车辆解锁列表web
     * 接口参数：	需要传参数
     * user_phone  	用户编码
     * community_id 	小区编号
     */
}
