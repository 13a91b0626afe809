/*
 * The answer model for a district's communities. Gson fills rows and each Community's id and name
 * by field name, because none carries SerializedName, so renaming a field would leave it null on
 * parse.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The communities of a district. Parameter: city_id (the district's code).
 */
public class CommunityListQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/CommunityListQuery";

    private ArrayList<Community> rows;

    public ArrayList<Community> getRows() {
        return rows;
    }

    public static class Community {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        /**
         * The setters let a Community be built or changed in the app, not only parsed from an
         * answer.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
