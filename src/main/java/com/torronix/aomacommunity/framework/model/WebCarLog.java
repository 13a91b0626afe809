/*
 * Joins Constants.WEB_HOST with the car travel log path to give a page address, and names the two
 * keys callers attach.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

public class WebCarLog extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/Car/CarTravelLog";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    /*
     * 车辆进出记录web
     * 接口参数：	需要传参数
     * user_phone  	用户编码
     * community_id 	小区编号
     */
}
