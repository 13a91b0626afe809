package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * Edits the user's profile. Parameters: user_phone, and nc (nickname) or sex ("1" male, "0" female).
 */
public class UserEdit extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserEdit";
}
