/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import com.alibaba.sdk.android.push.PushCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Stream;

/**
 * The call log and the indoor-unit alarms (http-api.md E34-E37), and what the door stations and
 * indoor units do, for runs and tests to call: {@link #ringRoom}, {@link #raiseIndoorAlarm} and
 * {@link #forceLogout}. These push to the residents' devices through the push stand-in
 * (PushCloud), which delivers only to an app running in the same JVM (a Robolectric test).
 * Every push carries callin_time (epoch seconds), because the app reads it for every opened
 * notification.
 */
public final class IntercomEndpoints {

    /** Rows of one CallinQuery page. */
    public static final int PAGE_SIZE = 10;
    /** Size of the door stations' video, sent with each call. */
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 480;
    /** The app's activity a push tap opens when it comes through the phone maker's channel. */
    public static final String POPUP_ACTIVITY = "com.torronix.aomacommunity.ui.PopupPushActivity";

    private IntercomEndpoints() {
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/User/CallinQuery", p -> callinQuery(server, data, p));
        server.register("/api/User/CallinDel", p -> callinDel(data, p));
        server.register("/api/User/IndoorAlarmQuery", p -> indoorAlarmQuery(data, p));
        server.register("/api/User/IndoorAlarmSetRead", p -> indoorAlarmSetRead(data, p));
    }

    /** E34. The calls to the user's rooms, newest first, PAGE_SIZE a page (page_num from 1). */
    static Reply callinQuery(CommunityServer server, Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page_num", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) return Reply.fail("页码错误");
        List<Data.Call> calls = new ArrayList<>();
        for (Data.Call c : data.calls) {
            if (user.rooms.contains(c.room_id)) calls.add(c);
        }
        calls.sort(Comparator.comparingLong((Data.Call c) -> c.callin_time).reversed());
        List<Map<String, Object>> rows = Reply.rows();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(calls.size(), page * PAGE_SIZE); i++) {
            Data.Call c = calls.get(i);
            Data.Lobby lobby = lobby(data, c.lobby_id);
            rows.add(Reply.row(
                    "callin_id", c.callin_id,
                    "title", lobby == null ? "" : lobby.lobby_name,
                    "date", date(c.callin_time),
                    "text", "呼叫 " + roomName(data, c.room_id),
                    "picture", server.fileUrl(c.pictureFile()),
                    "thumb", server.fileUrl(c.thumbFile())));
        }
        return Reply.ok().with("rows", rows);
    }

    /** E35. Deletes the calls of callin_idlist ("3|7|9"); unknown ids are skipped. */
    static Reply callinDel(Data data, Map<String, String> p) {
        String list = p.getOrDefault("callin_idlist", "");
        if (list.isEmpty()) return Reply.fail("请选择要删除的记录");
        List<String> ids = Arrays.asList(list.split("\\|"));
        data.calls.removeIf(c -> ids.contains(c.callin_id));
        return Reply.ok();
    }

    /** E36. The alarms of the user's rooms, newest first. */
    static Reply indoorAlarmQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        List<Data.IndoorAlarm> alarms = new ArrayList<>();
        for (Data.IndoorAlarm a : data.indoor_alarms) {
            if (user.rooms.contains(a.room_id)) alarms.add(a);
        }
        alarms.sort(Comparator.comparing((Data.IndoorAlarm a) -> a.alarm_date).reversed());
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.IndoorAlarm a : alarms) {
            rows.add(Reply.row(
                    "alarm_info_id", a.alarm_info_id,
                    "alarm_note", a.alarm_note,
                    "alarm_date", a.alarm_date,
                    "dq", a.dq,
                    "isread", a.isread));
        }
        return Reply.ok().with("rows", rows);
    }

    /** E37. Marks an alarm read. */
    static Reply indoorAlarmSetRead(Data data, Map<String, String> p) {
        for (Data.IndoorAlarm a : data.indoor_alarms) {
            if (a.alarm_info_id.equals(p.get("alarm_info_id"))) {
                a.isread = "1";
                return Reply.ok();
            }
        }
        return Reply.fail("报警记录不存在");
    }

    /** A visitor at a door calls a room now; see {@link #ringRoom(CommunityServer, String, String, long)}. */
    public static Data.Call ringRoom(CommunityServer server, String lobbyId, String roomId) {
        return ringRoom(server, lobbyId, roomId, System.currentTimeMillis() / 1000);
    }

    /**
     * A visitor at a door (the unit door of the room's building or a gate of its community) calls
     * a room: the call goes into the call log, and each signed-in resident of the room gets an
     * AppCallin push. callinTime (epoch seconds) is when the call began: a push 31 s or more
     * after it reaches the app expired. Returns the stored call.
     */
    public static Data.Call ringRoom(CommunityServer server, String lobbyId, String roomId, long callinTime) {
        Data data = server.data();
        synchronized (data) {
            Data.Lobby lobby = lobby(data, lobbyId);
            Data.Room room = data.room(roomId);
            Data.Building building = room == null ? null : data.building(room.build_id);
            if (lobby == null || building == null) throw new IllegalArgumentException("no door " + lobbyId + " or room " + roomId);
            boolean unitDoor = "1".equals(lobby.lobby_type) && building.id.equals(lobby.build_id);
            boolean gate = "2".equals(lobby.lobby_type) && building.community_id.equals(lobby.community_id);
            if (!unitDoor && !gate) throw new IllegalArgumentException("door " + lobbyId + " cannot call room " + roomId);

            Data.Call call = new Data.Call();
            call.callin_id = String.valueOf(nextId(data.calls.stream().map(c -> c.callin_id)));
            call.lobby_id = lobbyId;
            call.room_id = roomId;
            call.callin_time = callinTime;
            data.calls.add(call);

            Data.Community community = data.community(building.community_id);
            String district = community == null ? "" : community.city_id;
            Map<String, String> extras = extras("AppCallin", callinTime);
            extras.put("lobby_id", lobbyId);
            extras.put("room_id", roomId);
            extras.put("city_1", regionName(data, district.length() == 6 ? district.substring(0, 2) + "0000" : ""));
            extras.put("city_2", regionName(data, district.length() == 6 ? district.substring(0, 4) + "00" : ""));
            extras.put("city_3", regionName(data, district));
            extras.put("community_name", community == null ? "" : community.name);
            extras.put("lobby_name", lobby.lobby_name);
            extras.put("width", String.valueOf(VIDEO_WIDTH));
            extras.put("height", String.valueOf(VIDEO_HEIGHT));
            for (Data.User user : residents(data, roomId)) {
                push(user, "访客来电", lobby.lobby_name + "呼叫" + roomName(data, roomId), extras);
            }
            return call;
        }
    }

    /** The indoor unit of a room raises an alarm: it is stored unread and pushed as IndoorAlarm to the room's residents. */
    public static Data.IndoorAlarm raiseIndoorAlarm(CommunityServer server, String roomId, String note, String zone) {
        Data data = server.data();
        synchronized (data) {
            if (data.room(roomId) == null) throw new IllegalArgumentException("no room " + roomId);
            long now = System.currentTimeMillis() / 1000;
            Data.IndoorAlarm alarm = new Data.IndoorAlarm();
            alarm.alarm_info_id = String.valueOf(nextId(data.indoor_alarms.stream().map(a -> a.alarm_info_id)));
            alarm.room_id = roomId;
            alarm.alarm_note = note;
            alarm.alarm_date = date(now);
            alarm.dq = zone;
            data.indoor_alarms.add(alarm);
            for (Data.User user : residents(data, roomId)) {
                push(user, "室内机报警", roomName(data, roomId) + " " + note, extras("IndoorAlarm", now));
            }
            return alarm;
        }
    }

    /** Ends a user's session: signs the user out and pushes AppLogout to the device. False when no device got it. */
    public static boolean forceLogout(CommunityServer server, String userPhone) {
        Data data = server.data();
        synchronized (data) {
            Data.User user = data.user(userPhone);
            if (user == null) return false;
            boolean sent = push(user, "下线通知", "您的账号已在其他设备登录", extras("AppLogout", System.currentTimeMillis() / 1000));
            user.signed_in = false;
            return sent;
        }
    }

    private static Map<String, String> extras(String msgType, long time) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("MsgType", msgType);
        extras.put("callin_time", String.valueOf(time));
        return extras;
    }

    /** Pushes to the device of the user's last login, if the user is signed in. */
    private static boolean push(Data.User user, String title, String summary, Map<String, String> extras) {
        if (!user.signed_in || user.device_token == null || user.device_token.isEmpty()) return false;
        return PushCloud.sendNotification(user.device_token, title, summary, extras, POPUP_ACTIVITY) != null;
    }

    private static List<Data.User> residents(Data data, String roomId) {
        List<Data.User> out = new ArrayList<>();
        for (Data.User u : data.users) {
            if (u.rooms.contains(roomId)) out.add(u);
        }
        return out;
    }

    private static Data.Lobby lobby(Data data, String id) {
        for (Data.Lobby l : data.lobbies) {
            if (l.lobby_id.equals(id)) return l;
        }
        return null;
    }

    /** "1栋101室". */
    private static String roomName(Data data, String roomId) {
        Data.Room room = data.room(roomId);
        if (room == null) return "";
        Data.Building building = data.building(room.build_id);
        return (building == null ? "" : building.name) + room.name;
    }

    private static String regionName(Data data, String id) {
        for (Data.Region r : data.regions) {
            if (r.id.equals(id)) return r.mc;
        }
        return "";
    }

    private static int nextId(Stream<String> ids) {
        return ids.mapToInt(Integer::parseInt).max().orElse(0) + 1;
    }

    /** In the community's time zone, whatever the machine's. */
    private static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(seconds * 1000));
    }
}
