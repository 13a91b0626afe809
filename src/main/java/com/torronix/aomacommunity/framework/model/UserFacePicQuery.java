/*
 * Holds the face query reply. Gson fills face_pic_url from the JSON key of the same name, and the
 * getter returns it unchanged, or null if the key is absent.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

/**
 * The user's registered face picture. Parameter: user_phone.
 */
public class UserFacePicQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserFacePicQuery";

    @SerializedName("face_pic_url")
    private String face_pic_url;

    public String getFace_pic_url() {
        return face_pic_url;
    }
}
