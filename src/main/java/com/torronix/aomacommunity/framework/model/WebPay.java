/*
 * Joins Constants.WEB_HOST with the pay path to give a page address, plus the two keys sent with
 * it.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 缴费web
 * 接口参数：需要传参数
 * user_phone  	用户编码
 * community_id 	小区编号
 */
public class WebPay extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/Pay/Index";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
}
