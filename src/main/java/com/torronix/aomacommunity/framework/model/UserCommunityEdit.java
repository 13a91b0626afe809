package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * The user joins a community, which becomes the user's community. Parameters: user_phone,
 * community_id.
 */
public class UserCommunityEdit extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserCommunityEdit";
}
