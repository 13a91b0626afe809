/*
 * Joins Constants.WEB_HOST with the shop path for a page address, and names the two keys passed
 * with it.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 乐活购物web
 * 接口参数：需要传参数
 * user_phone  	用户编码
 * community_id 	小区编号
 */
public class WebShop extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/LeHuo/Index";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
}
