/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The doors a user may open, the doors a user may give visitor passes for, and the Bluetooth
 * readers of those doors (http-api.md E32, E33, E43).
 */
public final class DoorEndpoints {

    private DoorEndpoints() {
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/User/UserLobbyQuery1", p -> lobbyQuery(data, p, false));
        server.register("/api/User/LobbyPassQuery", p -> lobbyQuery(data, p, true));
        server.register("/api/User/BluetoothDeviceQuery", p -> bluetoothDeviceQuery(data, p));
    }

    /** E32 (the user's doors) and E33 (the same doors with the reader numbers the pass needs). */
    static Reply lobbyQuery(Data data, Map<String, String> p, boolean pass) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Lobby l : data.lobbiesOf(user)) {
            Map<String, Object> row = Reply.row("lobby_id", l.lobby_id, "lobby_name", l.lobby_name, "lobby_type", l.lobby_type);
            if (pass) {
                row.putAll(Reply.row("adr1", l.adr1, "adr2", l.adr2, "a1", l.a1, "a2", l.a2, "a3", l.a3));
            }
            rows.add(row);
        }
        return Reply.ok().with("rows", rows);
    }

    /** E43. The readers of the user's doors; the app fills in the address itself. */
    static Reply bluetoothDeviceQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        List<String> lobbyIds = new ArrayList<>();
        for (Data.Lobby l : data.lobbiesOf(user)) lobbyIds.add(l.lobby_id);
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Reader r : data.bluetooth_readers) {
            if (lobbyIds.contains(r.lobby_id)) {
                rows.add(Reply.row("bluetooth_id", r.bluetooth_id, "bluetooth_name", r.bluetooth_name, "bluetooth_address", ""));
            }
        }
        return Reply.ok().with("rows", rows);
    }
}
