/*
 * The answer model for a community's buildings. Gson fills rows from the rows array, each Building
 * carrying the server's id and name, and URL is the endpoint. rows stays null when the answer has
 * no rows field, so callers must check it before iterating.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The buildings of a community. Parameter: community_id.
 */
public class BuildingListQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/BuildingListQuery";

    @SerializedName("rows")
    private ArrayList<Building> rows;

    public ArrayList<Building> getRows() {
        return rows;
    }

    public static class Building {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
