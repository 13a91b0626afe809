/*
 * The answer model for the user's feedback history. Gson maps each entry of rows onto a RowsBean
 * by field name, so the snake_case fields must match the JSON keys exactly. Renaming one would
 * silently leave it null, and a missing rows field leaves the list null too.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

import java.util.List;

/**
 * The user's feedback and its handling. Parameter: user_phone.
 */
public class ContactUsListQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/ContactUsListQuery";

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String title;
        private String content;
        /**
         * Dates stay as the server's text. No parsing or time zone is applied here, so any
         * formatting happens where they are shown.
         */
        private String in_date;
        /** "0" being handled, "1" handled. */
        private String state;
        /**
         * The reply and its date are plain strings, read as sent. No check ties them to state.
         */
        private String processing_content;
        private String processing_date;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIn_date() {
            return in_date;
        }

        public String getState() {
            return state;
        }

        public String getProcessing_content() {
            return processing_content;
        }

        public String getProcessing_date() {
            return processing_date;
        }
    }
}
