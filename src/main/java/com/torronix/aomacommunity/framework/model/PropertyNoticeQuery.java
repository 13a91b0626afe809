/*
 * Holds one page of property notices, with Gson mapping each row to a Notice that has id, title,
 * date and text strings. The model carries no page number or total, so any condition for stopping
 * paging has to rest on the rows returned.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The property company's notices of a community, one page at a time. Parameters: community_id,
 * page_num (from 1).
 */
public class PropertyNoticeQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/PropertyNoticeQuery";

    @SerializedName("rows")
    private ArrayList<Notice> rows;

    /**
     * Null if the JSON has no rows array, since Gson leaves an absent field unset.
     */
    public ArrayList<Notice> getRows() {
        return rows;
    }

    public static class Notice {

        @SerializedName("user_notice_id")
        private String user_notice_id;

        @SerializedName("title")
        private String title;

        @SerializedName("date")
        private String date;

        @SerializedName("text")
        private String text;

        public String getUser_notice_id() {
            return user_notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getText() {
            return text;
        }
    }
}
