/*
 * The base of the server answer models. Gson maps ret_code and ret_message onto code and message,
 * and each subclass adds its own fields and endpoint URL. Both stay null when the answer lacks
 * them.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: ret_code ("0" success) and ret_message.
 */
public class BaseModel {

    @SerializedName("ret_code")
    private String code;

    @SerializedName("ret_message")
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
