package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 2.	用户登录
 * 传入：
 * 编号：	2015122220260331
 * 接口名称：	UserLogin
 * 接口参数：	请求参数包含:
 * user_phone 	用户编号（手机号）
 * pass 	用户密码，明码传输
 * device_type 1 Android 2. Iphone
 * device_token 	设备标识
 * alipush_state 	默认，不启用阿里云推送时，传入0
 * 1 启用阿里云推送
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results:一个JSON结果
 * user_name: 用户名	String 1
 * vip_flag  	会员标识	String 2
 * unread_message_count  	未读消息数量	String	3
 * user_pic	用户头像地址	String 4
 */
public class UserLogin extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserLogin";

    public static final String USER_PHONE = "user_phone";
    public static final String PASS = "pass";
    public static final String DEVICE_TYPE = "device_type";

    public static final String DEVICE_TOKEN = "device_token";
    public static final String ALIPUSH_STATE = "alipush_state";
    /**
     * alipush_state value that turns push on; the doc comment gives 0 when push is off.
     */
    public static final String ALIPUSH_STATE_FLAG = "1";

    /**
     * Fixed interface number matching 编号 in the doc comment; each model returns its own.
     */
    public static String getInterfaceId() {
        return "2015122220260331";
    }
}
