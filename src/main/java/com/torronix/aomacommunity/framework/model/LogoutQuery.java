package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * Cancels (deletes) the user's account. Parameter: user_phone.
 */
public class LogoutQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/LogoutQuery";
}
