package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.List;

/**
 * The rooms of a user. Parameter: user_phone.
 * rows: room_id, build_room_name (building and room).
 * INFO_URL reports a photo uploaded for a room's indoor unit. Parameters: room_id, file_name (its
 * object name in storage).
 */
public class GetRoomQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/GetRoomQuery";
    public static final String INFO_URL = Constants.HTTP_HOST + "/api/User/UpdatePicInfo";

    @SerializedName("rows")
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        @SerializedName("room_id")
        private String room_id;

        @SerializedName("build_room_name")
        private String build_room_name;

        public String getRoom_id() {
            return room_id;
        }

        public String getBuild_room_name() {
            return build_room_name;
        }
    }
}
