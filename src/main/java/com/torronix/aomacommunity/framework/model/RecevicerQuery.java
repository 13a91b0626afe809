package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * The extras of an opened push notification, read from their JSON. MsgType: AppCallin,
 * AppLogout or IndoorAlarm; callin_time: epoch seconds of the call; the rest describe the call
 * (lobby, room, city parts, community, lobby video size), all as strings.
 */
public class RecevicerQuery {

    @SerializedName("MsgType")
    private String msgType;

    @SerializedName("callin_time")
    private String callinTime;

    @SerializedName("lobby_id")
    private String lobbyId;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("city_1")
    private String city1;

    @SerializedName("city_2")
    private String city2;

    @SerializedName("city_3")
    private String city3;

    @SerializedName("community_name")
    private String communityName;

    @SerializedName("lobby_name")
    private String lobbyName;

    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    public String getMsgType() {
        return msgType;
    }

    public String getCallin_time() {
        return callinTime;
    }

    public String getLobby_id() {
        return lobbyId;
    }

    public String getRoom_id() {
        return roomId;
    }

    public String getCity_1() {
        return city1;
    }

    public String getCity_2() {
        return city2;
    }

    public String getCity_3() {
        return city3;
    }

    public String getCommunity_name() {
        return communityName;
    }

    public String getLobby_name() {
        return lobbyName;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
