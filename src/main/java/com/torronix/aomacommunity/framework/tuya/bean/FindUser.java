/*
 * Maps the server's room-contacts response: a rows list whose entries hold a user id, a phone
 * number and a state string. Getters and setters are named after the snake_case JSON keys so that
 * a property-based mapper fills them. rows is null until set, so callers check it before
 * iterating.
 */
package com.torronix.aomacommunity.framework.tuya.bean;

import java.util.List;

/**
 * The contacts of a room (server TyRoomUser). graffiti_state: "0" not on Tuya, "1" was and left,
 * "2" on Tuya.
 */
public class FindUser {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String user_id;
        private String contacts_phone;
        private String graffiti_state;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getContacts_phone() {
            return contacts_phone;
        }

        public void setContacts_phone(String contacts_phone) {
            this.contacts_phone = contacts_phone;
        }

        public String getGraffiti_state() {
            return graffiti_state;
        }

        public void setGraffiti_state(String graffiti_state) {
            this.graffiti_state = graffiti_state;
        }
    }
}
