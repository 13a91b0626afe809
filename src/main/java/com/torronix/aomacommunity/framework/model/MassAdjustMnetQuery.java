package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * A post to the property company. Parameters: user_phone, community_id, news_text, news_type
 * ("0" complaint, "1" help, "2" event, "3" mediation).
 */
public class MassAdjustMnetQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/MassAdjustMnetQuery";
}
