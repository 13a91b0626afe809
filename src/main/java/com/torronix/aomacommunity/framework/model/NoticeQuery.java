/*
 * Holds the reply to either notice endpoint: rownum gives a count, and rows gives the notices,
 * each with its type, ids, state, date and message as strings. No SerializedName is set, so Gson
 * matches fields by their Java names, and renaming a field breaks parsing.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

import java.util.List;

/**
 * URL: the user's unread notices (rownum of them). NOTICE_URL: all of the user's notices.
 * Parameters: user_phone, community_id.
 */
public class NoticeQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/NoticeQuery";
    public static final String NOTICE_URL = Constants.HTTP_HOST + "/api/User/NoticeListQuery";

    private int rownum;
    private List<RowsBean> rows;

    public int getRownum() {
        return rownum;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String notice_type;
        private String notice_id;
        private String app_notice_id;
        private String notice_state;
        private String in_date;
        private String notice_msg;

        public String getNotice_type() {
            return notice_type;
        }

        public String getNotice_id() {
            return notice_id;
        }

        public String getApp_notice_id() {
            return app_notice_id;
        }

        public String getNotice_state() {
            return notice_state;
        }

        /**
         * The state is the only field with a setter, so a caller can change a notice's state in
         * the loaded list without reloading it.
         */
        public void setNotice_state(String notice_state) {
            this.notice_state = notice_state;
        }

        public String getIn_date() {
            return in_date;
        }

        public String getNotice_msg() {
            return notice_msg;
        }
    }
}
