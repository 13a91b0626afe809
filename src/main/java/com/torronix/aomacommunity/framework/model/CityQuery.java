/*
 * The answer model for the region list. rows holds Sites, each with an id and an mc. Gson fills
 * these under the fields' own names, since none carries SerializedName, so renaming a field would
 * leave it null.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The regions: provinces (id ends "0000"), cities (ends "00") and districts, by 6-digit code.
 */
public class CityQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/CityQuery";

    private ArrayList<Site> rows;

    public ArrayList<Site> getRows() {
        return rows;
    }

    public static class Site {
        private String id;
        private String mc;

        public String getId() {
            return id;
        }

        public String getMc() {
            return mc;
        }
    }
}
