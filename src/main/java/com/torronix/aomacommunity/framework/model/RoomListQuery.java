/*
 * Holds the room list of a building. Gson maps each row to a Room with an id and a name, both
 * strings and read only through getters.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * The rooms of a building. Parameter: build_id.
 */
public class RoomListQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/RoomListQuery";

    @SerializedName("rows")
    private ArrayList<Room> rows;

    public ArrayList<Room> getRows() {
        return rows;
    }

    public static class Room {

        /**
         * The keys here are plain id and name, unlike room_id in GetRoomQuery.
         */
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
