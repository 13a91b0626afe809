/*
 * Builds the property company page address once from Constants.WEB_HOST, and gives the two
 * parameter keys that go with it.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 物业公司web
 * 接口参数：	需要传参数
 * user_phone  	用户编号
 * community_id 	小区编号
 */
public class WebPropertyCompany extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/PropertyCompany/Index";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
}
