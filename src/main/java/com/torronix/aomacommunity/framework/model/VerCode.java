package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

/**
 * Requests an SMS verification code; the server answers the code, which the app checks locally.
 * Parameters: user_phone (and sms_sign for NEW_URL_CODE). Get_Server_Time answers the server time.
 */
public class VerCode extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/VerCode";
    public static final String NEW_URL_CODE = Constants.HTTP_HOST + "/api/User/NewVerCode";
    public static final String Get_Server_Time = Constants.HTTP_HOST + "/api/User/GetServerTime";

    @SerializedName("ver_code")
    private String verCode;

    public String getVerCode() {
        return verCode;
    }
}
