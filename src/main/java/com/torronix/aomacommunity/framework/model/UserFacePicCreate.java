package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * Face entry. With isup "y": may the user enter a face ("0" yes, "1" no with the reason)?
 * With face_pic: registers that picture for the user. Parameter: user_phone.
 */
public class UserFacePicCreate extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserFacePicCreate";
}
