/*
 * The version-check answer model. Gson fills versionId and versionUrl from version_id and
 * version_url, next to the envelope fields inherited from BaseModel, and URL is the endpoint built
 * on Constants.HTTP_HOST.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

/**
 * The newest version of the app and where to download it.
 */
public class AndroidVerQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/AndroidVerQuery";

    @SerializedName("version_id")
    private String versionId;

    @SerializedName("version_url")
    private String versionUrl;

    public String getVersionId() {
        return versionId;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
