package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * Signs the user out on the server. Parameter: user_phone.
 */
public class UserLogoutQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserLogoutQuery";
}
