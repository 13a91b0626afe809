/*
 * Holds the home banner reply: one version for the whole set, and a rows list of PicAd2 entries,
 * each with an id, image url and link, all parsed by Gson from the keys given.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The home banner: its version and images. Parameter: user_phone.
 */
public class PicAd2Query extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/PicAd2Query";

    /**
     * The version belongs to the whole banner set; the rows carry no version of their own.
     */
    @SerializedName("version")
    private String version;

    @SerializedName("rows")
    private ArrayList<PicAd2> rows;

    public String getVersion() {
        return version;
    }

    public ArrayList<PicAd2> getRows() {
        return rows;
    }

    public static class PicAd2 {

        @SerializedName("id")
        private String id;

        @SerializedName("url")
        private String url;

        @SerializedName("link")
        private String link;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }
    }
}
