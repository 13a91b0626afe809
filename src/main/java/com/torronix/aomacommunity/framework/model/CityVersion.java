package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

/**
 * The version of the region list; a new one means the list is fetched again.
 */
public class CityVersion extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/CityVersion";

    @SerializedName("version_id")
    private String versionId;

    public String getVersionId() {
        return versionId;
    }
}
