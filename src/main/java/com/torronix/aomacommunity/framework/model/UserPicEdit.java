package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 更新用户头像
 * 传入：
 * 编号：	2015122220260337
 * 接口名称：	UserPicEdit
 * 接口参数：	请求参数包含:
 * user_phone 	用户手机号码
 * pic 	      二进制图片
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results:修改状态（0 修改成功）
 * 0	string
 */
public class UserPicEdit extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserPicEdit";

    public static final String USER_PHONE = "user_phone";
    /**
     * Part name for the binary image data, not a text value.
     */
    public static final String PIC = "pic";

    public static String getInterfaceId() {
        return "2015122220260337";
    }
}
