package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * 来访记录查询
 * 传入：user_phone 用户编号, page_num 页码（从1开始）
 * 传出：ret_code, ret_message, rows: 来访记录（新的在前）
 */
public class CallinQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/CallinQuery";

    @SerializedName("rows")
    private ArrayList<Visiting> rows;

    public ArrayList<Visiting> getRows() {
        return rows;
    }

    /**
     * One call from a lobby: the lobby's name, the call time, what was called, and the lobby's
     * snapshot as a full picture and a thumbnail (URLs).
     */
    public static class Visiting {

        @SerializedName("callin_id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("date")
        private String date;

        @SerializedName("text")
        private String text;

        @SerializedName("picture")
        private String picture;

        @SerializedName("thumb")
        private String thumb;

        /** Picked in the list's edit mode; kept only on this device. */
        private transient boolean selected;

        public String getId() {
            return id;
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

        public String getPicture() {
            return picture;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
