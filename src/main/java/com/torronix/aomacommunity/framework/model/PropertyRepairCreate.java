package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * A repair request to the property company. Parameters: user_phone, community_id, repair_text,
 * pic_state ("0" with pictures, "1" without), pic (the pictures' storage keys joined by "|").
 */
public class PropertyRepairCreate extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/PropertyRepairCreate";
}
