/*
 * Joins Constants.WEB_HOST with the house path for a page address, and supplies the two keys sent
 * to that page.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

public class WebEditRoom extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/House/MyHouse";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    /*
     * 住所权限管理web
     * 接口参数：	需要传参数
     * user_phone  	用户编码
     * community_id 	小区编号
     */
}
