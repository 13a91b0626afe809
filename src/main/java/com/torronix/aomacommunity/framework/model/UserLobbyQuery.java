/*
 * Defines the lobby query endpoint: its URL, the user_phone request key, and the Gson-mapped
 * reply, whose JSON "rows" array becomes a list of Lobby records. getLobbyTypeText turns a
 * record's lobby type code into a string resource id that the caller can show.
 */
package com.torronix.aomacommunity.framework.model;

import com.google.gson.annotations.SerializedName;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;

import java.util.ArrayList;

/**
 * 3.	业主门查询
 * 传入：
 * 编号：	2015122220260346
 * 接口名称：	UserLobbyQuery
 * 接口参数：	请求参数包含: user_phone 用户编号
 * <p/>
 * 传出：
 * ret_code: 0成功，-1失败
 * ret_message: 返回消息
 * results:一个JSON结果
 * rows：记录单元数组
 * lobby_id: 业主门号	String 1
 * lobby_name: 业主门名称	String 2
 */
public class UserLobbyQuery extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/UserLobbyQuery1";

    public static final String USER_PHONE = "user_phone";


    //业主门类型
    public static final String LOBBY_TYPE_UNIT = "1";
    public static final String LOBBY_TYPE_YARD = "2";

    /**
     * Uses exact, case-sensitive string matches. A null type gives lobby_type_null, "2" gives the
     * yard text and "1" gives the unit text. Any other value, such as "3" or "1 ", falls through
     * and returns 0.
     */
    public static int getLobbyTypeText(String lobbyType) {
        if (lobbyType != null) {
            if (lobbyType.equals(LOBBY_TYPE_YARD)) {
                return R.string.lobby_type_yard;
            } else if (lobbyType.equals(LOBBY_TYPE_UNIT)) {
                return R.string.lobby_type_unit;
            }
        } else {
            return R.string.lobby_type_null;
        }

        return 0;
    }

    public static String getInterfaceId() {
        return "2015122220260346";
    }

    /**
     * Gson fills this list from the JSON key "rows". If that key is absent, the field stays null.
     */
    @SerializedName("rows")
    private ArrayList<Lobby> rows;

    public ArrayList<Lobby> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Lobby> rows) {
        this.rows = rows;
    }

    /**
     * One entry of rows. The lobbyType field holds the code that getLobbyTypeText reads.
     */
    public static class Lobby {

        @SerializedName("lobby_id")
        private String lobbyId;

        @SerializedName("lobby_name")
        private String lobbyName;

        @SerializedName("lobby_type")
        private String lobbyType;

        public String getLobbyId() {
            return lobbyId;
        }

        public void setLobbyId(String lobbyId) {
            this.lobbyId = lobbyId;
        }

        public String getLobbyName() {
            return lobbyName;
        }

        public void setLobbyName(String lobbyName) {
            this.lobbyName = lobbyName;
        }

        public String getLobbyType() {
            return lobbyType;
        }

        public void setLobbyType(String lobbyType) {
            this.lobbyType = lobbyType;
        }
    }
}
