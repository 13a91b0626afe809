package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * URL: 室内机报警查询，传入 user_phone；传出 rows: 报警记录（新的在前）。
 * URL2: 报警设为已读，传入 alarm_info_id。
 */
public class IndoorAlarmQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/IndoorAlarmQuery";
    public static final String URL2 = Constants.HTTP_HOST + "/api/User/IndoorAlarmSetRead";

    @SerializedName("rows")
    private ArrayList<Alarm> rows;

    public ArrayList<Alarm> getRows() {
        return rows;
    }

    /**
     * One alarm of an indoor unit: what it is, when, the zone (dq) that raised it, and whether it
     * was read ("0" unread, "1" read).
     */
    public static class Alarm {
        private String alarm_info_id;
        private String alarm_note;
        private String alarm_date;
        private String dq;
        private String isread;

        public String getAlarm_info_id() {
            return alarm_info_id;
        }

        public String getAlarm_note() {
            return alarm_note;
        }

        public String getAlarm_date() {
            return alarm_date;
        }

        public String getDq() {
            return dq;
        }

        public String getIsread() {
            return isread;
        }

        public void setIsread(String isread) {
            this.isread = isread;
        }
    }
}
