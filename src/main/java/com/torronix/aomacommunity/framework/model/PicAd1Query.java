/*
 * Holds the single launch ad returned by its endpoint. Gson fills url, version and link straight
 * from the JSON keys of the same names, with no list.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

/**
 * The launch-screen ad: its image, version and link.
 */
public class PicAd1Query extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/PicAd1Query";

    /**
     * The image's address, as opposed to link.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("version")
    private String version;

    @SerializedName("link")
    private String link;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }
}
