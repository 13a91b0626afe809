package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * Sends feedback. Parameters: user_phone, title, content, contact, apptype ("1" Android).
 */
public class ContactUsQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/ContactUsQuery";
}
