/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cameras, the user's rooms, photos sent to the indoor unit and the face picture
 * (http-api.md E20, E21, E22, E31, E38, E39). Video comes from the camera cloud
 * ({@link CameraCloudServer}); this server only names the devices.
 */
public final class CameraEndpoints {

    private CameraEndpoints() {
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/User/NvrQuery", p -> nvrQuery(data, p));
        server.register("/api/User/IpCameraQuery", p -> ipCameraQuery(data, p));
        server.register("/api/User/GetRoomQuery", p -> getRoomQuery(data, p));
        server.register("/api/User/GetPhotoCountQuery", p -> getPhotoCountQuery(data, p));
        server.register("/api/User/UpdatePicInfo", p -> updatePicInfo(data, p));
        server.register("/api/User/UserFacePicQuery", p -> userFacePicQuery(server, data, p));
    }

    /** E39. The NVRs of a community. */
    static Reply nvrQuery(Data data, Map<String, String> p) {
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Camera c : data.cameras) {
            if ("0".equals(c.camera_type) && c.community_id.equals(p.get("community_id"))) {
                rows.add(Reply.row("device_id", c.device_id, "device_name", c.device_name));
            }
        }
        return Reply.ok().with("rows", rows);
    }

    /**
     * E38. The user's community's cameras of camera_type ("1" unit, "2" floor and household; both
     * when absent); household cameras only of the user's own rooms.
     */
    static Reply ipCameraQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String communityId = p.getOrDefault("community_id", user.community_id);
        String type = p.get("camera_type");
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Camera c : data.cameras) {
            boolean ofType = type == null ? !"0".equals(c.camera_type) : type.equals(c.camera_type);
            boolean mine = c.room_id == null || c.room_id.isEmpty() || user.rooms.contains(c.room_id);
            if (ofType && mine && c.community_id.equals(communityId)) {
                rows.add(Reply.row("device_id", c.device_id, "device_name", c.device_name));
            }
        }
        return Reply.ok().with("rows", rows);
    }

    /** E20. The user's rooms, named by building and room. */
    static Reply getRoomQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        List<Map<String, Object>> rows = Reply.rows();
        for (String roomId : user.rooms) {
            Data.Room room = data.room(roomId);
            if (room == null) continue;
            Data.Building building = data.building(room.build_id);
            rows.add(Reply.row("room_id", room.id,
                    "build_room_name", (building == null ? "" : building.name) + room.name));
        }
        return Reply.ok().with("rows", rows);
    }

    /** E21. How many more photos the room's indoor unit takes; a full unit is an error. */
    static Reply getPhotoCountQuery(Data data, Map<String, String> p) {
        if (data.room(p.get("room_id")) == null) return Reply.fail("房产不存在");
        int left = data.photo_limit - photos(data, p.get("room_id")).size();
        if (left <= 0) return Reply.fail("室内机相册已满，无法继续添加照片");
        return Reply.ok().with("count", left);
    }

    /** E22. Records a photo uploaded to storage for the room's indoor unit. */
    static Reply updatePicInfo(Data data, Map<String, String> p) {
        String roomId = p.get("room_id");
        String fileName = p.get("file_name");
        if (data.room(roomId) == null) return Reply.fail("房产不存在");
        if (fileName == null || fileName.isEmpty()) return Reply.fail("缺少文件名");
        List<String> photos = photos(data, roomId);
        if (photos.size() >= data.photo_limit) return Reply.fail("室内机相册已满，无法继续添加照片");
        photos.add(fileName);
        return Reply.ok();
    }

    /** E31. The user's face picture ("" when none is registered). */
    static Reply userFacePicQuery(CommunityServer server, Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String face = "";
        for (Data.Face f : data.faces) {
            if (user.user_phone.equals(f.user_phone)) face = f.face_pic;
        }
        return Reply.ok().with("face_pic_url", face.contains("://") ? face : server.fileUrl(face));
    }

    private static List<String> photos(Data data, String roomId) {
        return data.room_photos.computeIfAbsent(roomId, k -> new ArrayList<>());
    }
}
