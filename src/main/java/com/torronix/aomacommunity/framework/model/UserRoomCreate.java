package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 10.	用户认证房屋住所
 * 传入：
 * 编号：	2015122220260344
 * 接口名称：	UserRoomCreate
 * 接口参数：	请求参数包含:
 * user_phone 	用户手机号
 * community_id 	小区编号
 * room_id 	住所编号
 * <p/>
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results: 0：注册成功	string
 */
public class UserRoomCreate extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserRoomCreate";

    public static final String USER_PHONE = "user_phone";
    public static final String COMMUNITY_ID = "community_id";
    public static final String ROOM_ID = "room_id";

    /**
     * Interface number from the doc comment. Success is results "0" together with ret_code 0.
     */
    public static String getInterfaceId() {
        return "2015122220260344";
    }
}
