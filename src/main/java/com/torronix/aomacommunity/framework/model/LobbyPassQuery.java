/*
 * Holds the reply of the lobby pass query. Gson fills rows from the "rows" array, one Lobby per
 * door, and callers read each door's id, name, type and its address and parameter values through
 * the getters. The lobby type is not mapped to text here; that is handed to UserLobbyQuery, so
 * both replies share one mapping.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * 访客通行门查询
 * 传入：user_phone 用户编号
 * 传出：ret_code, ret_message, rows：记录单元数组
 * lobby_id: 门号, lobby_name: 门名称, lobby_type: 门类型（1单元门，2小区大门）,
 * adr1, adr2, a1, a2, a3: 门禁的地址和参数（十进制数字），用来生成访客密码
 */
public class LobbyPassQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/LobbyPassQuery";

    /**
     * Passes the same string to UserLobbyQuery.getLobbyTypeText and returns its result, so
     * changing the mapping there changes it here too; this method adds no check of its own for
     * null or unknown types.
     */
    public static int getLobbyTypeText(String lobbyType) {
        return UserLobbyQuery.getLobbyTypeText(lobbyType);
    }

    @SerializedName("rows")
    private ArrayList<Lobby> rows;

    public ArrayList<Lobby> getRows() {
        return rows;
    }

    public static class Lobby {

        @SerializedName("lobby_id")
        private String lobbyId;

        @SerializedName("lobby_name")
        private String lobbyName;

        @SerializedName("lobby_type")
        private String lobbyType;

        /**
         * The address and parameter values stay strings as the server sends them, so a caller that
         * needs numbers has to parse them itself.
         */
        @SerializedName("adr1")
        private String adr1;

        @SerializedName("adr2")
        private String adr2;

        @SerializedName("a1")
        private String a1;

        @SerializedName("a2")
        private String a2;

        @SerializedName("a3")
        private String a3;

        public String getLobbyId() {
            return lobbyId;
        }

        public String getLobbyName() {
            return lobbyName;
        }

        public String getLobbyType() {
            return lobbyType;
        }

        public String getAdr1() {
            return adr1;
        }

        public String getAdr2() {
            return adr2;
        }

        public String getA1() {
            return a1;
        }

        public String getA2() {
            return a2;
        }

        public String getA3() {
            return a3;
        }
    }
}
