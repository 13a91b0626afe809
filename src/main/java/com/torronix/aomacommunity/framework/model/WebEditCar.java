/*
 * Builds the car page address from Constants.WEB_HOST and a fixed path, and gives the parameter
 * keys user_phone and community_id.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

public class WebEditCar extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/Car/MyCar";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    /*
     * 车牌管理web
     * 接口参数：	需要传参数
     * user_phone  	用户编码
     * community_id 	小区编号
     */
}
