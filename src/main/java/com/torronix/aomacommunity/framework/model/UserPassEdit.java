package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 5.	用户修改密码
 * 传入：
 * 编号：	2015122220260333
 * 接口名称：	UserPassEdit
 * 接口参数：	请求参数包含:
 * user_phone 	登录账户
 * pass_old 	旧密码
 * pass_new 	新密码
 * <p/>
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results:修改状态
 * 0：修改成功	string
 */
public class UserPassEdit extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserPassEdit";

    public static final String USER_PHONE = "user_phone";
    public static final String PASSWORD_OLD = "pass_old";
    public static final String PASSWORD_NEW = "pass_new";

    /**
     * Interface number from the doc comment. Success shows as results "0" as well as ret_code 0.
     */
    public static String getInterfaceId() {
        return "2015122220260333";
    }
}
