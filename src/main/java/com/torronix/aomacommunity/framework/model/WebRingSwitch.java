/*
 * Builds the video intercom page address from Constants.WEB_HOST and a fixed path, plus the two
 * keys callers attach.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

public class WebRingSwitch extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/House/VideoIntercom";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    /*
     * 视频对讲开关设置web
     * 接口参数：	需要传参数
     * user_phone  	用户编码
     * community_id 	小区编号
     */
}
