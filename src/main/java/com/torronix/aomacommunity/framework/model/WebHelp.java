/*
 * Holds a help page address built from Constants.WEB_HOST and its two keys. It extends only
 * Object, with no BaseModel parent.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 帮助与设置web
 * 接口参数：	需要传参数
 * user_phone  	用户编码
 * community_id 	小区编号
 */
public class WebHelp {
    public static final String URL = Constants.WEB_HOST + "/helpAndSettings/index.html";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
}
