/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 *
 * The server's whole state. It is read from community.json (Gson, field names = JSON keys),
 * changed by the app's calls, and open to tests: every field is public, so a test can read or
 * change it between calls, e.g. server.data().app.version_id = "1.0.0.2". The server handles
 * each request while holding the lock of this object; a test that changes the data while the
 * app may be calling can do so inside synchronized (server.data()) { ... }.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

    /** Region codes: province ends "0000", city ends "00", district otherwise. */
    public List<Region> regions = new ArrayList<>();
    public List<Community> communities = new ArrayList<>();
    public List<Building> buildings = new ArrayList<>();
    public List<Room> rooms = new ArrayList<>();
    /** Doors: unit doors (lobby_type "1", of one building) and yard gates ("2", of a community). */
    public List<Lobby> lobbies = new ArrayList<>();
    /** Bluetooth door readers, each of one door (lobby_id); bluetooth_id has 18 characters. */
    public List<Reader> bluetooth_readers = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public LaunchAd launch_ad = new LaunchAd();
    public Banners banners = new Banners();
    public App app = new App();
    /** Community area: property notices, repair requests, posts to the property company, face entry. */
    public List<PropertyNotice> property_notices = new ArrayList<>();
    public List<Repair> repairs = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Face> faces = new ArrayList<>();
    /** Cameras of the communities; their device ids are the camera cloud's (CameraEndpoints). */
    public List<Camera> cameras = new ArrayList<>();
    /** Photos sent to the indoor unit of each room: room id -> file names. */
    public Map<String, List<String>> room_photos = new HashMap<>();
    /** How many photos an indoor unit holds. */
    public int photo_limit = 9;
    /** Rooms bound to smart-home (Tuya) homes, with their contacts (TuyaEndpoints). */
    public List<TuyaEndpoints.Room> tuya_rooms = new ArrayList<>();
    /** Calls from doors to rooms, newest last: the call log (IntercomEndpoints). */
    public List<Call> calls = new ArrayList<>();
    /** Alarms raised by the indoor units of rooms. */
    public List<IndoorAlarm> indoor_alarms = new ArrayList<>();
    /** Version of the region list; a new value makes the app fetch the regions again. */
    public String city_version = "1";
    /** Feedback sent through "contact us", oldest first. */
    public List<Feedback> feedback = new ArrayList<>();
    /** The SMS code last answered to each phone. */
    public Map<String, String> sms_codes = new HashMap<>();

    public static class Region {
        public String id;
        public String mc;
    }

    public static class Community {
        public String id;
        public String name;
        /** 6-digit district code, one of regions. */
        public String city_id;
    }

    public static class Building {
        public String id;
        public String community_id;
        public String name;
    }

    public static class Room {
        public String id;
        public String build_id;
        public String name;
    }

    public static class Lobby {
        public String lobby_id;
        public String community_id;
        /** The building of a unit door; "" for a yard gate. */
        public String build_id = "";
        public String lobby_name;
        /** "1" unit door, "2" yard gate. */
        public String lobby_type;
        /** Decimal strings: adr1, adr2 0..99, a2 and a3 0..255. */
        public String adr1;
        public String adr2;
        public String a1;
        public String a2;
        public String a3;
    }

    public static class Reader {
        public String bluetooth_id;
        public String bluetooth_name;
        public String lobby_id;
    }

    public static class User {
        public String user_phone;
        /** Upper-case hex MD5 of the password, as the app sends it in "pass". */
        public String pass;
        public String nickname = "";
        /** "1" male, "0" female. */
        public String sex = "1";
        /** The community the user is in now. */
        public String community_id;
        /** Ids of the rooms the user lives in. */
        public List<String> rooms = new ArrayList<>();
        /** Avatar: name of a generated /files/ image ("" = none), and its cache signature. */
        public String picture_file = "";
        public String picture_id = "";
        /** An uploaded avatar's object-storage address; when set it is answered instead of picture_file. */
        public String picture_url = "";
        /** Last login: push device and flags, and whether the user is signed in. */
        public String device_type = "";
        public String device_token = "";
        public String alipush_state = "";
        public boolean signed_in;
    }

    public static class Notice {
        public String notice_id;
        public String user_phone;
        public String community_id;
        /** "1" repair notice, "2" property notice. */
        public String notice_type;
        public String app_notice_id;
        /** "0" unread, "1" read. */
        public String notice_state = "0";
        public String in_date;
        public String notice_msg;
    }

    public static class Feedback {
        public String id;
        public String user_phone;
        public String title;
        public String content;
        public String contact;
        public String apptype;
        public String in_date;
        /** "0" being handled, "1" handled (with the reply below). */
        public String state = "0";
        public String processing_content = "";
        public String processing_date = "";
    }

    /** A generated solid-colour PNG: its /files/ name and its colour "#RRGGBB". */
    public static class Image {
        public String file;
        public String color = "#808080";
    }

    public static class LaunchAd extends Image {
        public String version = "";
        public String link = "";
    }

    public static class Banner extends Image {
        public String id;
        public String link = "";
    }

    public static class Banners {
        public String version = "";
        public List<Banner> rows = new ArrayList<>();
    }

    public static class App {
        /** Four dot-separated parts; the app compares the fourth. "" = no update offered. */
        public String version_id = "";

        /** Name of the update file under /files/, or "" when there is no version. */
        public String updateFile() {
            return version_id == null || version_id.isEmpty() ? "" : version_id + ".apk";
        }
    }

    /** A property company notice of a community (E25). */
    public static class PropertyNotice {
        public String user_notice_id;
        public String community_id;
        public String title;
        public String date;
        public String text;
    }

    /** A repair request (E26); pic: the storage keys joined by "|", "" without pictures. */
    public static class Repair {
        public String repair_id;
        public String user_phone;
        public String community_id;
        public String repair_text;
        public String pic_state;
        public String pic = "";
        public String in_date;
    }

    /** A post to the property company (E27): news_type "0" complaint, "1" help, "2" event, "3" mediation. */
    public static class News {
        public String news_id;
        public String user_phone;
        public String community_id;
        public String news_type;
        public String news_text;
        public String in_date;
    }

    /** Face entry of a user (E30, E31): whether it is allowed, the refusal shown otherwise, the picture registered (a /files/ name or a full URL). */
    public static class Face {
        public String user_phone;
        public boolean allowed;
        public String reason = "";
        public String face_pic = "";
    }

    public static class Camera {
        public String device_id;
        public String device_name;
        public String community_id;
        /** "0" NVR, "1" unit camera, "2" floor or household camera. */
        public String camera_type;
        /** The room of a household camera; "" for a shared one. */
        public String room_id = "";
    }

    public static class Call {
        public String callin_id;
        public String lobby_id;
        public String room_id;
        /** When the call began, epoch seconds. */
        public long callin_time;
        /** Colour of the door camera's snapshot, served as callin-ID.png (picture) and callin-ID-thumb.png (thumbnail). */
        public String color = "#607D8B";

        public String pictureFile() {
            return "callin-" + callin_id + ".png";
        }

        public String thumbFile() {
            return "callin-" + callin_id + "-thumb.png";
        }
    }

    public static class IndoorAlarm {
        public String alarm_info_id;
        public String room_id;
        /** What the alarm is, e.g. a smoke alarm. */
        public String alarm_note;
        public String alarm_date;
        /** The zone (防区) of the indoor unit that raised it. */
        public String dq;
        /** "0" unread, "1" read. */
        public String isread = "0";
    }

    // ---- look-ups (null when absent) ----

    public User user(String phone) {
        for (User u : users) {
            if (u.user_phone != null && u.user_phone.equals(phone)) return u;
        }
        return null;
    }

    public Community community(String id) {
        for (Community c : communities) {
            if (c.id != null && c.id.equals(id)) return c;
        }
        return null;
    }

    public Building building(String id) {
        for (Building b : buildings) {
            if (b.id != null && b.id.equals(id)) return b;
        }
        return null;
    }

    public Room room(String id) {
        for (Room r : rooms) {
            if (r.id != null && r.id.equals(id)) return r;
        }
        return null;
    }

    /**
     * The doors a user may open: the unit doors of the buildings the user has a room in, and the
     * yard gates of those buildings' communities.
     */
    public List<Lobby> lobbiesOf(User user) {
        List<String> builds = new ArrayList<>();
        List<String> communityIds = new ArrayList<>();
        for (String roomId : user.rooms) {
            Room r = room(roomId);
            Building b = r == null ? null : building(r.build_id);
            if (b == null) continue;
            builds.add(b.id);
            communityIds.add(b.community_id);
        }
        List<Lobby> out = new ArrayList<>();
        for (Lobby l : lobbies) {
            boolean unit = "1".equals(l.lobby_type) && builds.contains(l.build_id);
            boolean yard = "2".equals(l.lobby_type) && communityIds.contains(l.community_id);
            if (unit || yard) out.add(l);
        }
        return out;
    }

    /** The /files/ names the data refers to now. */
    public List<String> fileNames() {
        List<String> names = new ArrayList<>();
        for (Image i : images()) names.add(i.file);
        if (!app.updateFile().isEmpty()) names.add(app.updateFile());
        return names;
    }

    /** Every image the data names: the launch ad, the banners, the call snapshots, the users' avatars and face pictures. */
    public List<Image> images() {
        List<Image> out = new ArrayList<>();
        if (launch_ad != null && launch_ad.file != null && !launch_ad.file.isEmpty()) out.add(launch_ad);
        for (Banner b : banners.rows) {
            if (b.file != null && !b.file.isEmpty()) out.add(b);
        }
        for (Call c : calls) {
            for (String name : new String[] {c.pictureFile(), c.thumbFile()}) {
                Image i = new Image();
                i.file = name;
                i.color = c.color;
                out.add(i);
            }
        }
        for (User u : users) {
            if (u.picture_file != null && !u.picture_file.isEmpty()) {
                Image i = new Image();
                i.file = u.picture_file;
                i.color = "#B0BEC5";
                out.add(i);
            }
        }
        for (Face f : faces) {
            if (f.face_pic != null && !f.face_pic.isEmpty() && !f.face_pic.contains("://")) {
                Image i = new Image();
                i.file = f.face_pic;
                i.color = "#FFCC80";
                out.add(i);
            }
        }
        return out;
    }
}
