package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

/**
 * How many more photos a room's indoor unit may take. Parameter: room_id.
 */
public class GetPhotoCountQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/GetPhotoCountQuery";

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
