/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Sign-in and profile, the notice banner, the ads and the app version
 * (http-api.md E01, E02, E08, E23, E40, E41, E42).
 */
public final class UserEndpoints {

    private UserEndpoints() {
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/User/UserLogin", p -> userLogin(data, p));
        server.register("/api/User/UserQuery", p -> userQuery(server, data, p));
        server.register("/api/User/UserLogoutQuery", p -> userLogoutQuery(data, p));
        server.register("/api/User/NoticeQuery", p -> noticeQuery(data, p));
        server.register("/api/User/AndroidVerQuery", p -> androidVerQuery(server, data));
        server.register("/api/User/PicAd1Query", p -> picAd1Query(server, data));
        server.register("/api/User/PicAd2Query", p -> picAd2Query(server, data));
    }

    /** E01. "1" only for a phone with no account: the app's silent re-login reads "1" as forced logout. */
    static Reply userLogin(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.code("1", "账号不存在");
        if (user.pass == null || !user.pass.equalsIgnoreCase(p.get("pass"))) return Reply.fail("密码错误");
        user.device_type = p.getOrDefault("device_type", "");
        user.alipush_state = p.getOrDefault("alipush_state", "");
        user.device_token = p.getOrDefault("device_token", "");
        user.signed_in = true;
        return Reply.ok();
    }

    /** E02. The body is cached by the app and read by nearly every screen. */
    static Reply userQuery(CommunityServer server, Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        Data.Community community = data.community(user.community_id);
        return Reply.ok()
                .with("user_phone", user.user_phone)
                .with("community_id", user.community_id)
                .with("community_name", community == null ? "" : community.name)
                .with("nickname", user.nickname)
                .with("sex", user.sex)
                .with("picture_url", user.picture_url == null || user.picture_url.isEmpty()
                        ? server.fileUrl(user.picture_file) : user.picture_url)
                .with("picture_id", user.picture_id)
                .with("city_id", community == null ? "" : community.city_id);
    }

    /** E08. Sign out; the app does not read the body. */
    static Reply userLogoutQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        user.signed_in = false;
        return Reply.ok();
    }

    /** E23. The user's unread notices in the community (the user's own one when none is sent). */
    static Reply noticeQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String communityId = p.getOrDefault("community_id", user.community_id);
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Notice n : data.notices) {
            if (user.user_phone.equals(n.user_phone) && Objects.equals(communityId, n.community_id)
                    && "0".equals(n.notice_state)) {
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

    /** E40. The app upgrades when the fourth part of version_id is above its own. */
    static Reply androidVerQuery(CommunityServer server, Data data) {
        return Reply.ok()
                .with("version_id", data.app.version_id)
                .with("version_url", server.fileUrl(data.app.updateFile()));
    }

    /** E41. Launch-screen ad. */
    static Reply picAd1Query(CommunityServer server, Data data) {
        Data.LaunchAd ad = data.launch_ad;
        return Reply.ok()
                .with("url", server.fileUrl(ad.file))
                .with("version", ad.version)
                .with("link", ad.link);
    }

    /** E42. Home banner carousel (the same for every user). */
    static Reply picAd2Query(CommunityServer server, Data data) {
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Banner b : data.banners.rows) {
            rows.add(Reply.row("id", b.id, "url", server.fileUrl(b.file), "link", b.link));
        }
        return Reply.ok().with("version", data.banners.version).with("rows", rows);
    }
}
