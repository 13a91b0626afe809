package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 4.	用户重置密码
 * 传入：
 * 编号：	2015122220260334
 * 接口名称：	UserPassReset
 * 接口参数：	请求参数包含:
 * user_phone 	用户手机号
 * pass 	      新密码
 * <p/>
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results:修改状态
 * 0：修改成功	String
 */
public class UserPassReset extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserPassReset";

    public static final String USER_PHONE = "user_phone";
    /**
     * Same "pass" key as login and register, but here it holds the new password only.
     */
    public static final String PASSWORD = "pass";

    public static String getInterfaceId() {
        return "2015122220260334";
    }
}
