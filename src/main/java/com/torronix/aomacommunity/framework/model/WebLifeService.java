/*
 * Builds the life service page address from Constants.WEB_HOST when the class loads, and names the
 * parameter keys to append.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 生活服务web
 * 接口参数：需要传参数
 * user_phone      用户编码
 * community_id     小区编号
 */
public class WebLifeService extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/LifeService/Index";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
}
