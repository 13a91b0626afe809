/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Register, reset and change the password, server time and SMS code, regions and communities,
 * profile edits, contact us and account cancellation (http-api.md E03-E07, E09-E15, E28, E29).
 * The SMS code is answered to the app, which checks it; sms_sign is not checked.
 */
public final class AccountEndpoints {

    /** The bucket the app uploads avatars to. */
    static final String AVATAR_BUCKET = "picone2";

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    public static void register(CommunityServer server) {
        Data data = server.data();
        server.register("/api/User/UserRegister", p -> userRegister(data, p));
        server.register("/api/User/UserPassReset", p -> userPassReset(data, p));
        server.register("/api/User/UserPassEdit", p -> userPassEdit(data, p));
        server.register("/api/User/GetServerTime",
                p -> Reply.ok().with("servertime", String.valueOf(System.currentTimeMillis() / 1000)));
        server.register("/api/User/NewVerCode", p -> verCode(data, p));
        server.register("/api/User/VerCode", p -> verCode(data, p));
        server.register("/api/User/CityVersion", p -> Reply.ok().with("version_id", data.city_version));
        server.register("/api/User/CityQuery", p -> cityQuery(data));
        server.register("/api/User/CommunityListQuery", p -> communityListQuery(data, p));
        server.register("/api/User/UserEdit", p -> userEdit(data, p));
        server.register("/api/User/UserPicEdit", p -> userPicEdit(data, p));
        server.register("/api/User/ContactUsQuery", p -> contactUs(data, p));
        server.register("/api/User/ContactUsListQuery", p -> contactUsList(data, p));
        server.register("/api/User/LogoutQuery", p -> logoutQuery(data, p));
    }

    /** E03. A new user in the chosen community; pass is the MD5 the app sends. */
    static Reply userRegister(Data data, Map<String, String> p) {
        String phone = p.getOrDefault("user_phone", "");
        if (phone.length() < 11) return Reply.fail("手机号码格式不正确");
        if (data.user(phone) != null) return Reply.fail("该手机号码已注册");
        if (p.getOrDefault("pass", "").isEmpty()) return Reply.fail("密码不能为空");
        if (data.community(p.get("community_id")) == null) return Reply.fail("小区不存在");
        Data.User user = new Data.User();
        user.user_phone = phone;
        user.pass = p.get("pass").toUpperCase();
        user.community_id = p.get("community_id");
        data.users.add(user);
        return Reply.code("0", "注册成功").with("results", "0");
    }

    /** E04. The new password's MD5. */
    static Reply userPassReset(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("该手机号码未注册");
        if (p.getOrDefault("pass", "").isEmpty()) return Reply.fail("密码不能为空");
        user.pass = p.get("pass").toUpperCase();
        return Reply.code("0", "密码重置成功").with("results", "0");
    }

    /** E05. Both passwords come in plain text; the old one must match. */
    static Reply userPassEdit(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        if (!md5(p.getOrDefault("pass_old", "")).equalsIgnoreCase(user.pass)) return Reply.fail("原密码错误");
        if (p.getOrDefault("pass_new", "").isEmpty()) return Reply.fail("新密码不能为空");
        user.pass = md5(p.get("pass_new"));
        return Reply.code("0", "密码修改成功").with("results", "0");
    }

    /** E10/E11. A new 4-digit code for the phone, answered and kept in sms_codes. */
    static Reply verCode(Data data, Map<String, String> p) {
        String phone = p.getOrDefault("user_phone", "");
        if (phone.length() < 11) return Reply.code("e", "手机号码格式不正确");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        data.sms_codes.put(phone, code);
        return Reply.code("0", "验证码已发送").with("ver_code", code);
    }

    /** E14. Every region. */
    static Reply cityQuery(Data data) {
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Region r : data.regions) rows.add(Reply.row("id", r.id, "mc", r.mc));
        return Reply.ok().with("rows", rows);
    }

    /** E15. The communities of a district. */
    static Reply communityListQuery(Data data, Map<String, String> p) {
        List<Map<String, Object>> rows = Reply.rows();
        for (Data.Community c : data.communities) {
            if (c.city_id != null && c.city_id.equals(p.get("city_id"))) rows.add(Reply.row("id", c.id, "name", c.name));
        }
        return Reply.ok().with("rows", rows);
    }

    /** E07. Nickname (nc) or sex ("1" male, "0" female). */
    static Reply userEdit(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String nickname = p.get("nc");
        String sex = p.get("sex");
        if (nickname == null && sex == null) return Reply.fail("没有要修改的资料");
        if (nickname != null && nickname.trim().isEmpty()) return Reply.fail("昵称不能为空");
        if (sex != null && !sex.equals("0") && !sex.equals("1")) return Reply.fail("性别不正确");
        if (nickname != null) user.nickname = nickname.trim();
        if (sex != null) user.sex = sex;
        return Reply.code("0", "修改成功").with("results", "0");
    }

    /** E06. pic is the key of the avatar the app put into the avatar bucket of the OSS stand-in. */
    static Reply userPicEdit(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        String pic = p.getOrDefault("pic", "");
        if (pic.isEmpty()) return Reply.fail("头像不能为空");
        user.picture_url = OssServer.url(AVATAR_BUCKET, pic);
        user.picture_id = pic;
        return Reply.code("0", "头像修改成功").with("results", "0");
    }

    /** E28. Feedback from the user, to be handled. */
    static Reply contactUs(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        Data.Feedback f = new Data.Feedback();
        f.title = p.getOrDefault("title", "");
        f.content = p.getOrDefault("content", "");
        f.contact = p.getOrDefault("contact", "");
        if (f.title.isEmpty() || f.content.isEmpty() || f.contact.isEmpty()) return Reply.fail("请填写完整");
        f.id = String.valueOf(data.feedback.size() + 1);
        f.user_phone = user.user_phone;
        f.apptype = p.getOrDefault("apptype", "");
        f.in_date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        data.feedback.add(f);
        return Reply.code("0", "提交成功").with("results", "0");
    }

    /** E29. The user's feedback, newest first. */
    static Reply contactUsList(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        List<Map<String, Object>> rows = Reply.rows();
        for (int i = data.feedback.size() - 1; i >= 0; i--) {
            Data.Feedback f = data.feedback.get(i);
            if (!user.user_phone.equals(f.user_phone)) continue;
            rows.add(Reply.row("title", f.title, "content", f.content, "in_date", f.in_date, "state", f.state,
                    "processing_content", f.processing_content, "processing_date", f.processing_date));
        }
        return Reply.ok().with("rows", rows);
    }

    /** E09. Cancels the account: the user is removed and can no longer log in. */
    static Reply logoutQuery(Data data, Map<String, String> p) {
        Data.User user = data.user(p.get("user_phone"));
        if (user == null) return Reply.fail("账号不存在");
        data.users.remove(user);
        data.sms_codes.remove(user.user_phone);
        return Reply.code("0", "账号已注销").with("results", "0");
    }

    /** Upper-case hex MD5 of the UTF-8 text, as the app sends passwords ("" for ""). */
    static String md5(String text) {
        if (text.isEmpty()) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
