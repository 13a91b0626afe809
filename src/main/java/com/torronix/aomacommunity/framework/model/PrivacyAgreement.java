package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * The privacy agreement page (web). Parameters: user_phone, community_id.
 */
public class PrivacyAgreement extends BaseModel {
    public static final String URL = Constants.WEB_HOST + "/AppView/PrivacyAgreement/Index";
}
