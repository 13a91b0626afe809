/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Communities, buildings and rooms, notices, repairs, posts to the property company and face entry
 * (http-api.md E16-E19, E24-E27, E30).
 */
public final class CommunityEndpoints {

    /** Rows per page of the property notices. */
    public static final int PAGE_SIZE = 5;

    private CommunityEndpoints() {
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/User/UserCommunityEdit", p -> userCommunityEdit(data, p));
        server.register("/api/User/BuildingListQuery", p -> buildingListQuery(data, p));
        server.register("/api/User/RoomListQuery", p -> roomListQuery(data, p));
        server.register("/api/User/UserRoomCreate", p -> userRoomCreate(data, p));
        server.register("/api/User/NoticeListQuery", p -> noticeListQuery(data, p));
        server.register("/api/User/PropertyNoticeQuery", p -> propertyNoticeQuery(data, p));
        server.register("/api/User/PropertyRepairCreate", p -> propertyRepairCreate(data, p));
        server.register("/api/User/MassAdjustMnetQuery", p -> massAdjustMnetQuery(data, p));
        server.register("/api/User/UserFacePicCreate", p -> userFacePicCreate(data, p));
    }

    /** E16. The user joins a community, which becomes the user's community. */
    static Reply userCommunityEdit(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        Data.Community community = data.community(p.get("community_id"));
        if (community == null) return Reply.fail("小区不存在");
        user.community_id = community.id;
        return Reply.code("0", "已加入" + community.name);
    }

    /** E17. The buildings of a community. */
    static Reply buildingListQuery(Data data, Map<String, String> p) {
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Building b : data.buildings) {
            if (b.community_id != null && b.community_id.equals(p.get("community_id"))) {
                rows.add(Reply.row("id", b.id, "name", b.name));
            }
        }
        return Reply.ok().with("rows", rows);
    }

    /** E18. The rooms of a building. */
    static Reply roomListQuery(Data data, Map<String, String> p) {
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Room r : data.rooms) {
            if (r.build_id != null && r.build_id.equals(p.get("build_id"))) {
                rows.add(Reply.row("id", r.id, "name", r.name));
            }
        }
        return Reply.ok().with("rows", rows);
    }

    /** E19. The user joins a room: it is added to the user's rooms (and so opens its doors). */
    static Reply userRoomCreate(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        Data.Room room = data.room(p.get("room_id"));
        if (room == null) return Reply.fail("房屋不存在");
        if (user.rooms.contains(room.id)) return Reply.fail("您已是该房屋的住户");
        user.rooms.add(room.id);
        return Reply.code("0", "已加入" + room.name);
    }

    /** E24. All of the user's notices in the community, each with its read mark (notice_state "0" unread). */
    static Reply noticeListQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String communityId = p.getOrDefault("community_id", user.community_id);
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Notice n : data.notices) {
            if (user.user_phone.equals(n.user_phone) && Objects.equals(communityId, n.community_id)) {
                rows.add(Reply.row(
                        "notice_type", n.notice_type,
                        "notice_id", n.notice_id,
                        "app_notice_id", n.app_notice_id,
                        "notice_state", n.notice_state,
                        "in_date", n.in_date,
                        "notice_msg", n.notice_msg));
            }
        }
        return Reply.ok().with("rownum", rows.size()).with("rows", rows);
    }

    /** E25. The community's property notices, PAGE_SIZE a page; a page past the end is empty. */
    static Reply propertyNoticeQuery(Data data, Map<String, String> p) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page_num", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> rows = Reply.rows();
        int index = 0;
        for (Data.PropertyNotice n : data.property_notices) {
            if (n.community_id == null || !n.community_id.equals(p.get("community_id"))) continue;
            if (index++ / PAGE_SIZE == page - 1) {
                rows.add(Reply.row("user_notice_id", n.user_notice_id, "title", n.title,
                        "date", n.date, "text", n.text));
            }
        }
        return Reply.ok().with("rows", rows);
    }

    /** E26. A repair request: a text of 1 to 200 characters and, with pic_state "0", the pictures' keys. */
    static Reply propertyRepairCreate(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String text = p.getOrDefault("repair_text", "").trim();
        if (text.isEmpty() || text.length() > 200) return Reply.fail("报修内容应为1到200字");
        String pic = p.getOrDefault("pic", "");
        if ("0".equals(p.get("pic_state")) == pic.isEmpty()) return Reply.fail("图片信息有误");
        Data.Repair repair = new Data.Repair();
        repair.repair_id = String.valueOf(data.repairs.size() + 1);
        repair.user_phone = user.user_phone;
        repair.community_id = p.getOrDefault("community_id", user.community_id);
        repair.repair_text = text;
        repair.pic_state = pic.isEmpty() ? "1" : "0";
        repair.pic = pic;
        repair.in_date = now();
        data.repairs.add(repair);
        return Reply.ok();
    }

    /** E27. A complaint, help request, event or mediation post, stored with its type. */
    static Reply massAdjustMnetQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String type = p.getOrDefault("news_type", "");
        String text = p.getOrDefault("news_text", "").trim();
        if (!type.matches("[0-3]")) return Reply.fail("类型有误");
        if (text.isEmpty()) return Reply.fail("内容不能为空");
        Data.News news = new Data.News();
        news.news_id = String.valueOf(data.news.size() + 1);
        news.user_phone = user.user_phone;
        news.community_id = p.getOrDefault("community_id", user.community_id);
        news.news_type = type;
        news.news_text = text;
        news.in_date = now();
        data.news.add(news);
        return Reply.ok();
    }

    /**
     * E30. With isup "y": "0" when the user may enter a face, else "1" with the reason. With
     * face_pic: registers the picture of a user who may ("1" otherwise).
     */
    static Reply userFacePicCreate(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        Data.Face face = null;
        for (Data.Face f : data.faces) {
            if (user.user_phone.equals(f.user_phone)) face = f;
        }
        if (face == null || !face.allowed) {
            String reason = face == null || face.reason.isEmpty() ? "您暂无人脸录入权限，请联系物业" : face.reason;
            return Reply.code("1", reason);
        }
        if ("y".equals(p.get("isup"))) return Reply.ok();
        String pic = p.getOrDefault("face_pic", "");
        if (pic.isEmpty()) return Reply.fail("请上传人脸照片");
        face.face_pic = pic;
        return Reply.ok();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
