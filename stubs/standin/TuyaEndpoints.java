/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The binding of a room to its smart-home (Tuya) home, and the room's contacts with their Tuya
 * state (http-api.md E44-E47). Data: tuya_rooms in community.json.
 */
public final class TuyaEndpoints {

    private TuyaEndpoints() {
    }

    /** A room: the Tuya home bound to it ("" none) and its contacts. */
    public static class Room {
        public String room_id;
        public String home_id = "";
        public List<Contact> contacts = new ArrayList<>();
    }

    /** A contact of a room. graffiti_state: "0" not on Tuya, "1" was and left, "2" on Tuya. */
    public static class Contact {
        public String user_id;
        public String contacts_phone;
        public String graffiti_state = "0";
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/AndroidIndoor/TyRoomUser", p -> roomUser(data, p));
        server.register("/api/AndroidIndoor/TyUserState", p -> userState(data, p));
        server.register("/api/AndroidIndoor/HomeIdByRoomIdQuery", p -> homeId(data, p));
        server.register("/api/AndroidIndoor/TyHomeIdUpd", p -> homeIdUpd(data, p));
    }

    /** The room's entry; a room of the data not listed yet gets one whose contacts are the users living in it. */
    static Room room(Data data, String roomId) {
        for (Room r : data.tuya_rooms) {
            if (r.room_id != null && r.room_id.equals(roomId)) return r;
        }
        if (data.room(roomId) == null) return null;
        Room room = new Room();
        room.room_id = roomId;
        for (Data.User u : data.users) {
            if (!u.rooms.contains(roomId)) continue;
            Contact c = new Contact();
            c.user_id = u.user_phone;
            c.contacts_phone = u.user_phone;
            room.contacts.add(c);
        }
        data.tuya_rooms.add(room);
        return room;
    }

    /** E44. The room's contacts. */
    static Reply roomUser(Data data, Map<String, String> p) {
        Room room = room(data, p.get("room_id"));
        if (room == null) return Reply.fail("房间不存在");
        List<Map<String, Object>> rows = Reply.rows();
        for (Contact c : room.contacts) {
            rows.add(Reply.row("user_id", c.user_id, "contacts_phone", c.contacts_phone, "graffiti_state", c.graffiti_state));
        }
        return Reply.ok().with("rows", rows);
    }

    /** E45. The contact is now on Tuya. */
    static Reply userState(Data data, Map<String, String> p) {
        Room room = room(data, p.get("room_id"));
        if (room == null) return Reply.fail("房间不存在");
        for (Contact c : room.contacts) {
            if (c.user_id != null && c.user_id.equals(p.get("user_id"))) {
                c.graffiti_state = "2";
                return Reply.ok();
            }
        }
        return Reply.fail("用户不存在");
    }

    /** E47. The home bound to the room; "" when none is. */
    static Reply homeId(Data data, Map<String, String> p) {
        Room room = room(data, p.get("room_id"));
        if (room == null) return Reply.fail("房间不存在");
        return Reply.ok().with("home_id", room.home_id);
    }

    /** E46. Binds the room to the home. */
    static Reply homeIdUpd(Data data, Map<String, String> p) {
        Room room = room(data, p.get("room_id"));
        String homeId = p.get("home_id");
        if (room == null) return Reply.fail("房间不存在");
        if (homeId == null || !homeId.matches("\\d+")) return Reply.fail("家庭id无效");
        room.home_id = homeId;
        return Reply.ok();
    }
}
