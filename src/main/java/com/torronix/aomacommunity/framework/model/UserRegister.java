package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 1.	用户注册
 * 传入：
 * 编号：	2015122220260330
 * 接口名称：	UserRegister
 * 接口参数：	请求参数包含:
 * user_phone 	用户注册的手机号码
 * pass 	用户密码，明码传输
 * community_id 	知道则传 ,不然不传(整-1)
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results:服务器返回结果
 * 0	string
 */
public class UserRegister extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserRegister";

    public static final String USER_PHONE = "user_phone";
    public static final String PASSWORD = "pass";
    /**
     * Send only when the community is known, otherwise omit it; the doc comment notes -1.
     */
    public static final String COMMUNITY_ID = "community_id";

    public static String getInterfaceId() {
        return "2015122220260330";
    }
}
