// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.MemberWrapperBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The cloud behind TuyaHomeSdk, in memory: accounts and verification codes, homes and their
 * members, devices (and the ones waiting in pairing mode near the phone), scenes and automations.
 * A call changes the state at once and answers the app's callback on the main looper, as the SDK
 * does. All state is public and static so that a test can read or change it (the code "sent" to a
 * phone is in codes); reset() brings back the seed.
 */
public final class TuyaCloud {

    /** Account (phone or e-mail) to its password and to its user. */
    public static final Map<String, String> passwords = new HashMap<>();
    public static final Map<String, User> users = new HashMap<>();
    /** Account to the last verification code sent to it, used up by a registration or reset. */
    public static final Map<String, String> codes = new HashMap<>();
    /** The signed-in account; null when signed out. */
    public static String current;
    public static final Map<Long, HomeBean> homes = new LinkedHashMap<>();
    /** Home id to its members, the creator first. */
    public static final Map<Long, List<MemberBean>> members = new HashMap<>();
    /** Home id to its scenes and automations. */
    public static final Map<Long, List<SceneBean>> scenes = new HashMap<>();
    /** Pairing token to the home it adds devices to. */
    public static final Map<String, Long> tokens = new HashMap<>();
    /**
     * Devices in pairing mode near the phone, by how they pair: "gw" wired ZigBee gateway, "wifi"
     * Wi-Fi device (EZ or AP), "sub" ZigBee sub-device (through a gateway). Pairing takes the first.
     */
    public static final Map<String, List<DeviceBean>> nearby = new HashMap<>();

    private static final Map<String, List<IDevListener>> devListeners = new HashMap<>();
    private static final Map<Long, List<ITuyaHomeStatusListener>> homeListeners = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static long nextId;
    private static int depth;

    static {
        reset();
    }

    private TuyaCloud() {
    }

    /**
     * The seed: one account (13900139000, password 123456), no homes, and waiting to be paired a
     * wired gateway, a Wi-Fi gateway and three sub-devices (a lamp, a door sensor, a switch).
     */
    public static synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(passwords, users, codes, homes, members, scenes, tokens, nearby,
                devListeners, homeListeners)) {
            m.clear();
        }
        current = null;
        nextId = 1000;
        addAccount("13900139000", "123456");
        nearby.put("gw", list(newDevice("智能网关", "2d7enxgwcxrtjs8g", "wg2")));
        nearby.put("wifi", list(newDevice("无线网关", "jrlfbtvfebypwvd9", "wg2")));
        nearby.put("sub", list(
                newDevice("智能灯", "tylamp0000000001", "dj", dp("1", "开关", "rw", "bool", "{}"),
                        dp("2", "亮度", "rw", "value", "{\"min\":10,\"max\":1000,\"step\":10,\"unit\":\"\"}"),
                        dp("3", "模式", "rw", "enum", "{\"range\":[\"white\",\"colour\",\"scene\"]}")),
                newDevice("门磁传感器", "tydoor0000000001", "mcs", dp("1", "门磁", "ro", "bool", "{}")),
                newDevice("智能开关", "4eAeY1i5sUPJ8m8d", "kg", dp("1", "开关", "rw", "bool", "{}"))));
    }

    public static void addAccount(String account, String password) {
        passwords.put(account, password);
        users.put(account, new User(account, account.contains("@") ? "" : account));
    }

    /** A device in pairing mode, its data points at their first value (false, min, first of range). */
    public static DeviceBean newDevice(String name, String productId, String category, SchemaBean... schema) {
        DeviceBean d = new DeviceBean();
        d.name = name;
        d.productId = productId;
        d.category = category;
        for (SchemaBean s : schema) {
            d.schemaMap.put(s.id, s);
            JSONObject p = JSON.parseObject(s.property);
            d.dps.put(s.id, s.schemaType.equals("bool") ? (Object) false : s.schemaType.equals("value")
                    ? p.getInteger("min") : s.schemaType.equals("enum") ? p.getJSONArray("range").getString(0) : "");
        }
        return d;
    }

    public static SchemaBean dp(String id, String name, String mode, String schemaType, String property) {
        SchemaBean s = new SchemaBean();
        s.id = id;
        s.name = name;
        s.mode = mode;
        s.schemaType = schemaType;
        s.property = property;
        return s;
    }

    /** The device of that id in any home; null when none. */
    public static DeviceBean find(String devId) {
        HomeBean h = homeOf(devId);
        if (h != null) {
            for (DeviceBean d : h.deviceList) if (d.devId.equals(devId)) return d;
        }
        return null;
    }

    /**
     * A device reports data points (as after a command, or by itself, as a sensor does): the
     * values are stored, the device's listeners told, and the home's automations checked.
     */
    public static void report(String devId, Map<String, Object> values) {
        DeviceBean d = find(devId);
        if (d == null) return;
        d.dps.putAll(values);
        final String json = JSON.toJSONString(values);
        for (final IDevListener l : copy(devListeners.get(devId))) {
            post(() -> l.onDpUpdate(devId, json));
        }
        runAutomations(homeOf(devId).homeId, devId);
    }

    // ---- helpers ----

    private static final String[] NOT_LOGIN = {"USER_SESSION_INVALID", "请先登录"};
    private static final String[] NO_PERMISSION = {"PERMISSION_DENIED", "无权操作该家庭"};
    private static final String[] NO_HOME = {"HOME_NOT_EXIST", "家庭不存在"};
    private static final String[] NO_DEVICE = {"DEVICE_NOT_EXIST", "设备不存在"};
    private static final String[] DP_ERROR = {"DP_ERROR", "功能点参数错误"};
    private static final String[] CODE_ERROR = {"CODE_ERROR", "验证码错误"};

    private static String[] err(String code, String msg) {
        return new String[]{code, msg};
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static <T> List<T> copy(List<T> l) {
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    private static boolean isMember(long homeId) {
        for (MemberBean m : copy(members.get(homeId))) {
            if (m.account.equals(current)) return true;
        }
        return false;
    }

    /** The error for the signed-in account using a home, or null when it may. */
    private static String[] homeError(long homeId) {
        return current == null ? NOT_LOGIN : !homes.containsKey(homeId) ? NO_HOME : !isMember(homeId) ? NO_PERMISSION : null;
    }

    private static HomeBean homeOf(String devId) {
        for (HomeBean h : homes.values()) {
            for (DeviceBean d : h.deviceList) if (d.devId.equals(devId)) return h;
        }
        return null;
    }

    private static boolean writable(SchemaBean s) {
        return s.mode.contains("w");
    }

    private static boolean valid(SchemaBean s, Object v) {
        JSONObject p = JSON.parseObject(s.property);
        switch (s.schemaType) {
            case "bool":
                return v instanceof Boolean;
            case "value":
                return v instanceof Number && ((Number) v).doubleValue() >= p.getDoubleValue("min")
                        && ((Number) v).doubleValue() <= p.getDoubleValue("max");
            case "enum":
                return p.getJSONArray("range").contains(v);
            default:
                return v instanceof String;
        }
    }

    /** "亮度: 500, 开关: 开", how the cloud shows values of a device's data points. */
    private static String show(DeviceBean d, Map<String, Object> values) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            SchemaBean s = d.schemaMap.get(e.getKey());
            Object v = e.getValue();
            if (b.length() > 0) b.append(", ");
            b.append(s == null ? e.getKey() : s.name).append(": ")
                    .append(v instanceof Boolean ? ((Boolean) v ? "开" : "关") : v);
        }
        return b.toString();
    }

    private static void execute(SceneBean scene) {
        for (SceneTask t : copy(scene.getActions())) {
            DeviceBean d = find(t.getEntityId());
            if (d != null && d.isOnline) report(d.devId, t.getExecutorProperty());
        }
    }

    /**
     * Runs the enabled automations of the home that a change of devId sets off: one of its
     * conditions on that device is met now, and (match type AND) all the others are too.
     */
    private static void runAutomations(long homeId, String devId) {
        if (depth > 3) return; // an automation that sets off itself again stops here
        depth++;
        try {
            for (SceneBean s : copy(scenes.get(homeId))) {
                if (!s.isEnabled() || s.getConditions() == null || s.getConditions().isEmpty()) continue;
                boolean all = true;
                boolean hit = false;
                for (SceneCondition c : s.getConditions()) {
                    DeviceBean d = find(c.getEntityId());
                    boolean met = d != null && c.getRule().match(d.dps.get(c.getEntitySubIds()));
                    all &= met;
                    hit |= met && c.getEntityId().equals(devId);
                }
                if (hit && (all || s.getMatchType() != SceneBean.MATCH_TYPE_AND)) execute(s);
            }
        } finally {
            depth--;
        }
    }

    private static SceneBean scene(String sceneId) {
        for (List<SceneBean> l : scenes.values()) {
            for (SceneBean s : l) if (s.getId().equals(sceneId)) return s;
        }
        return null;
    }

    private static long homeOfScene(String sceneId) {
        for (Map.Entry<Long, List<SceneBean>> e : scenes.entrySet()) {
            for (SceneBean s : e.getValue()) if (s.getId().equals(sceneId)) return e.getKey();
        }
        return -1;
    }

    private static void answer(String[] error, IResultCallback cb) {
        post(() -> {
            if (error != null) cb.onError(error[0], error[1]);
            else cb.onSuccess();
        });
    }

    // ---- the SDK's managers ----

    /** Accounts: TuyaHomeSdk.getUserInstance(). The country code is not checked. */
    public static final class UserApi {

        public void getValidateCode(String countryCode, String phone, IValidateCallback cb) {
            if (TextUtils.isEmpty(phone)) {
                post(() -> cb.onError("PARAM_ERROR", "手机号不能为空"));
                return;
            }
            // The code is only kept in memory and goes nowhere. With the Tuya SDK, the cloud sends
            // the code to the phone or mailbox, and the app never sees it.
            codes.put(phone, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            post(cb::onSuccess);
        }

        public void registerAccountWithPhone(String countryCode, String phone, String passwd, String code, IRegisterCallback cb) {
            register(phone, passwd, code, cb);
        }

        public void registerAccountWithEmail(String countryCode, String email, String passwd, String code, IRegisterCallback cb) {
            register(email, passwd, code, cb);
        }

        private void register(String account, String passwd, String code, IRegisterCallback cb) {
            String[] e = passwords.containsKey(account) ? err("USER_EXIST", "账号已注册")
                    : code == null || !code.equals(codes.get(account)) ? CODE_ERROR
                    : TextUtils.isEmpty(passwd) ? err("PARAM_ERROR", "密码不能为空") : null;
            if (e == null) {
                codes.remove(account);
                addAccount(account, passwd);
                current = account;
            }
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess(users.get(account));
            });
        }

        public void loginWithPhonePassword(String countryCode, String phone, String passwd, ILoginCallback cb) {
            String[] e = !passwords.containsKey(phone) ? err("USER_NOT_EXIST", "账号不存在")
                    : !passwords.get(phone).equals(passwd) ? err("PASSWORD_ERROR", "密码错误") : null;
            login(phone, e, cb);
        }

        public void loginWithEmail(String countryCode, String email, String passwd, ILoginCallback cb) {
            loginWithPhonePassword(countryCode, email, passwd, cb);
        }

        /** Signs in with a verification code instead of the password. */
        public void loginWithPhone(String countryCode, String phone, String code, ILoginCallback cb) {
            String[] e = !passwords.containsKey(phone) ? err("USER_NOT_EXIST", "账号不存在")
                    : code == null || !code.equals(codes.get(phone)) ? CODE_ERROR : null;
            if (e == null) codes.remove(phone);
            login(phone, e, cb);
        }

        private void login(String account, String[] e, ILoginCallback cb) {
            if (e == null) current = account;
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess(users.get(account));
            });
        }

        public void resetPhonePassword(String countryCode, String phone, String code, String newPasswd, IResetPasswordCallback cb) {
            reset(phone, code, newPasswd, cb);
        }

        public void resetEmailPassword(String countryCode, String email, String code, String newPasswd, IResetPasswordCallback cb) {
            reset(email, code, newPasswd, cb);
        }

        private void reset(String account, String code, String newPasswd, IResetPasswordCallback cb) {
            String[] e = !passwords.containsKey(account) ? err("USER_NOT_EXIST", "账号不存在")
                    : code == null || !code.equals(codes.get(account)) ? CODE_ERROR
                    : TextUtils.isEmpty(newPasswd) ? err("PARAM_ERROR", "密码不能为空") : null;
            if (e == null) {
                codes.remove(account);
                passwords.put(account, newPasswd);
            }
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess();
            });
        }

        public boolean isLogin() {
            return current != null;
        }

        public User getUser() {
            return current == null ? null : users.get(current);
        }

        public void logout(ILogoutCallback cb) {
            current = null;
            post(cb::onSuccess);
        }
    }

    /** Homes of the signed-in account: TuyaHomeSdk.getHomeManagerInstance(). */
    public static final class HomeManager {

        public void queryHomeList(ITuyaGetHomeListCallback cb) {
            List<HomeBean> mine = new ArrayList<>();
            for (HomeBean h : homes.values()) if (isMember(h.homeId)) mine.add(h);
            post(() -> {
                if (current == null) cb.onError(NOT_LOGIN[0], NOT_LOGIN[1]);
                else cb.onSuccess(mine);
            });
        }

        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback cb) {
            String[] e = current == null ? NOT_LOGIN : TextUtils.isEmpty(name) ? err("PARAM_ERROR", "家庭名称不能为空") : null;
            HomeBean h = new HomeBean();
            if (e == null) {
                h.homeId = ++nextId;
                h.name = name;
                h.lon = lon;
                h.lat = lat;
                h.geoName = geoName;
                for (String roomName : rooms) {
                    RoomBean r = new RoomBean();
                    r.roomId = ++nextId;
                    r.name = roomName;
                    h.rooms.add(r);
                }
                MemberBean owner = new MemberBean();
                owner.homeId = h.homeId;
                owner.account = current;
                owner.nickName = users.get(current).getNickName();
                owner.role = 2;
                homes.put(h.homeId, h);
                members.put(h.homeId, list(owner));
                scenes.put(h.homeId, new ArrayList<>());
            }
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess(h);
            });
        }
    }

    /** One home: TuyaHomeSdk.newHomeInstance(homeId). */
    public static final class Home implements ITuyaHome {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        /** The home with its devices. */
        public void getHomeDetail(ITuyaHomeResultCallback cb) {
            String[] e = homeError(homeId);
            HomeBean h = homes.get(homeId);
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess(h);
            });
        }

        public void getHomeLocalCache(ITuyaHomeResultCallback cb) {
            // Here this is the same call as getHomeDetail. In the Tuya SDK, getHomeLocalCache
            // answers from the data cached on the phone without asking the cloud.
            getHomeDetail(cb);
        }

        public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
            List<ITuyaHomeStatusListener> l = homeListeners.get(homeId);
            if (l == null) homeListeners.put(homeId, l = new ArrayList<>());
            l.add(listener);
        }

        public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
            List<ITuyaHomeStatusListener> l = homeListeners.get(homeId);
            if (l != null) l.remove(listener);
        }
    }

    /** Home members: TuyaHomeSdk.getMemberInstance(). */
    public static final class Members {

        /** Adds the account to the home (the signed-in account must be a member of it). */
        public void addMember(MemberWrapperBean w, ITuyaDataCallback<MemberBean> cb) {
            String[] e = homeError(w.getHomeId());
            if (e == null && !passwords.containsKey(w.getAccount())) e = err("USER_NOT_EXIST", "该账号未注册");
            MemberBean m = new MemberBean();
            if (e == null) {
                for (MemberBean old : members.get(w.getHomeId())) if (old.account.equals(w.getAccount())) m = old;
                if (m.account == null) {
                    m.homeId = w.getHomeId();
                    m.account = w.getAccount();
                    m.nickName = w.getNickName();
                    m.role = w.getRole();
                    members.get(w.getHomeId()).add(m);
                }
            }
            final String[] error = e;
            final MemberBean member = m;
            post(() -> {
                if (error != null) cb.onError(error[0], error[1]);
                else cb.onSuccess(member);
            });
        }
    }

    /** The SDK's cache of devices: TuyaHomeSdk.getDataInstance(). */
    public static final class DataManager {
        public DeviceBean getDeviceBean(String devId) {
            return find(devId);
        }
    }

    /** One device: TuyaHomeSdk.newDeviceInstance(devId). */
    public static final class Device implements ITuyaDevice {
        private final String devId;
        private IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void registerDevListener(IDevListener l) {
            unRegisterDevListener();
            listener = l;
            List<IDevListener> all = devListeners.get(devId);
            if (all == null) devListeners.put(devId, all = new ArrayList<>());
            all.add(l);
        }

        @Override
        public void unRegisterDevListener() {
            if (listener != null && devListeners.get(devId) != null) devListeners.get(devId).remove(listener);
            listener = null;
        }

        /** Checks every dp (known, settable, a valid value) before the device takes any. */
        @Override
        public void publishDps(String dps, IResultCallback cb) {
            DeviceBean d = find(devId);
            String[] e = d == null ? NO_DEVICE : homeError(homeOf(devId).homeId);
            if (e == null && !d.isOnline) e = err("DEVICE_OFFLINE", "设备不在线");
            Map<String, Object> values = null;
            if (e == null) {
                try {
                    values = JSON.parseObject(dps);
                    if (values == null || values.isEmpty()) e = DP_ERROR;
                } catch (RuntimeException ex) {
                    e = DP_ERROR;
                }
            }
            if (e == null) {
                for (Map.Entry<String, Object> v : values.entrySet()) {
                    SchemaBean s = d.schemaMap.get(v.getKey());
                    if (s == null || !writable(s) || !valid(s, v.getValue())) e = DP_ERROR;
                }
            }
            answer(e, cb);
            // The device takes the values at once, and its listeners hear of them in the same
            // pass. With the real SDK, onSuccess only means the command was sent, and onDpUpdate
            // comes later when the device itself reports the new values.
            if (e == null) report(devId, values);
        }

        /** Removes the device from its home; a gateway takes its sub-devices with it. */
        @Override
        public void removeDevice(IResultCallback cb) {
            HomeBean h = homeOf(devId);
            String[] e = h == null ? NO_DEVICE : homeError(h.homeId);
            answer(e, cb);
            if (e != null) return;
            for (DeviceBean d : copy(h.deviceList)) {
                if (!d.devId.equals(devId) && !devId.equals(d.parentId)) continue;
                h.deviceList.remove(d);
                for (IDevListener l : copy(devListeners.remove(d.devId))) post(() -> l.onRemoved(d.devId));
                for (ITuyaHomeStatusListener l : copy(homeListeners.get(h.homeId))) post(() -> l.onDeviceRemoved(d.devId));
            }
        }

        @Override
        public void onDestroy() {
            unRegisterDevListener();
        }
    }

    /** Scenes and automations: TuyaHomeSdk.getSceneManagerInstance(). */
    public static final class SceneManager {

        public void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> cb) {
            String[] e = homeError(homeId);
            List<SceneBean> l = copy(scenes.get(homeId));
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess(l);
            });
        }

        /** Pictures a scene may take as its background. */
        public void getSceneBgs(ITuyaResultCallback<ArrayList<String>> cb) {
            ArrayList<String> l = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                // These are drawables of the app itself, fixed at three. The Tuya SDK gets the
                // list of background pictures from its cloud.
                l.add("android.resource://" + TuyaSdk.getApplication().getPackageName() + "/drawable/ty_scene_bg_" + i);
            }
            post(() -> cb.onSuccess(l));
        }

        /** No conditions make a scene, run by hand; conditions make an automation, enabled at once. */
        public void createScene(long homeId, String name, String background, List<SceneCondition> conditions,
                                List<SceneTask> tasks, int matchType, ITuyaResultCallback<SceneBean> cb) {
            String[] e = homeError(homeId);
            if (e == null && TextUtils.isEmpty(name)) e = err("PARAM_ERROR", "名称不能为空");
            if (e == null && (tasks == null || tasks.isEmpty())) e = err("PARAM_ERROR", "请添加动作");
            if (e == null && matchType != SceneBean.MATCH_TYPE_OR && matchType != SceneBean.MATCH_TYPE_AND) {
                e = err("PARAM_ERROR", "条件匹配方式无效");
            }
            SceneBean s = new SceneBean();
            if (e == null) {
                s.setId("sc" + ++nextId);
                s.setName(name);
                s.setBackground(background);
                s.setConditions(conditions == null ? new ArrayList<>() : new ArrayList<>(conditions));
                s.setActions(new ArrayList<>(tasks));
                s.setMatchType(matchType);
                s.setEnabled(true);
                scenes.get(homeId).add(s);
            }
            final String[] error = e;
            post(() -> {
                if (error != null) cb.onError(error[0], error[1]);
                else cb.onSuccess(s);
            });
        }

        /** Devices of the home with a data point a condition can watch. */
        public void getConditionDevList(long homeId, ITuyaResultCallback<List<DeviceBean>> cb) {
            devList(homeId, false, cb);
        }

        /** Devices of the home with a data point a task can set. */
        public void getTaskDevList(long homeId, ITuyaResultCallback<List<DeviceBean>> cb) {
            devList(homeId, true, cb);
        }

        private void devList(long homeId, boolean settable, ITuyaResultCallback<List<DeviceBean>> cb) {
            String[] e = homeError(homeId);
            List<DeviceBean> l = new ArrayList<>();
            if (e == null) {
                for (DeviceBean d : homes.get(homeId).deviceList) {
                    for (SchemaBean s : d.schemaMap.values()) {
                        if (!s.schemaType.equals("string") && (!settable || writable(s))) {
                            l.add(d);
                            break;
                        }
                    }
                }
            }
            post(() -> {
                if (e != null) cb.onError(e[0], e[1]);
                else cb.onSuccess(l);
            });
        }

        /** A task setting these data points of the device. */
        public SceneTask createDpTask(String devId, Map<String, Object> dps) {
            DeviceBean d = find(devId);
            return new SceneTask(devId, d == null ? devId : d.name, dps, d == null ? String.valueOf(dps) : show(d, dps));
        }
    }

    /** One scene or automation: TuyaHomeSdk.newSceneInstance(sceneId). */
    public static final class Scene {
        private final String sceneId;

        Scene(String sceneId) {
            this.sceneId = sceneId;
        }

        private String[] error(String id) {
            long homeId = homeOfScene(id);
            return homeId == -1 ? err("SCENE_NOT_EXIST", "场景不存在") : homeError(homeId);
        }

        /** Sets the data points of its tasks (devices gone or offline are skipped). */
        public void executeScene(IResultCallback cb) {
            String[] e = error(sceneId);
            answer(e, cb);
            if (e == null) execute(scene(sceneId));
        }

        public void deleteScene(IResultCallback cb) {
            String[] e = error(sceneId);
            if (e == null) scenes.get(homeOfScene(sceneId)).remove(scene(sceneId));
            answer(e, cb);
        }

        public void enableScene(String id, IResultCallback cb) {
            String[] e = error(id);
            if (e == null) scene(id).setEnabled(true);
            answer(e, cb);
        }

        public void disableScene(String id, IResultCallback cb) {
            String[] e = error(id);
            if (e == null) scene(id).setEnabled(false);
            answer(e, cb);
        }
    }

    /** Pairing: TuyaHomeSdk.getActivatorInstance(). */
    public static final class Activator {

        /** A token for adding devices to the home. */
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken cb) {
            String[] e = homeError(homeId);
            String token = e == null ? "tk" + ++nextId : null;
            if (token != null) tokens.put(token, homeId);
            post(() -> {
                if (e != null) cb.onFailure(e[0], e[1]);
                else cb.onSuccess(token);
            });
        }

        /** Pairs the first wired gateway waiting ("gw"). */
        public ITuyaActivator newGwActivator(TuyaGwActivatorBuilder b) {
            return new Pairing("gw", tokens.get(b.getToken()), "", b.getListener(), null);
        }

        /** Pairs the first Wi-Fi device waiting ("wifi"); the router's name must be given. */
        public ITuyaActivator newActivator(ActivatorBuilder b) {
            String[] e = TextUtils.isEmpty(b.getSsid()) ? err("SSID_EMPTY", "请输入WiFi名称") : null;
            // Only the SSID is checked. The Wi-Fi password and the EZ or AP mode in the builder
            // are never read, whereas the Tuya SDK passes them on to the device during pairing.
            return new Pairing("wifi", tokens.get(b.getToken()), "", b.getListener(), e);
        }

        public GwActivator newTuyaGwActivator() {
            return new GwActivator();
        }
    }

    /** Pairing through a gateway. */
    public static final class GwActivator {

        /** Pairs the first sub-device waiting ("sub") into the gateway's home; the gateway must be online. */
        public ITuyaActivator newSubDevActivator(TuyaGwSubDevActivatorBuilder b) {
            DeviceBean gw = find(b.getDevId());
            String[] e = gw == null || !"wg2".equals(gw.category) ? err("GATEWAY_NOT_EXIST", "网关不存在")
                    : !gw.isOnline ? err("DEVICE_OFFLINE", "网关不在线") : null;
            return new Pairing("sub", gw == null ? null : homeOf(gw.devId).homeId, b.getDevId(), b.getListener(), e);
        }
    }

    private static final class Pairing implements ITuyaActivator {
        private final String mode;
        private final Long homeId;
        private final String parentId;
        private final ITuyaSmartActivatorListener listener;
        private final String[] error;
        private boolean stopped;

        Pairing(String mode, Long homeId, String parentId, ITuyaSmartActivatorListener listener, String[] error) {
            this.mode = mode;
            this.homeId = homeId;
            this.parentId = parentId;
            this.listener = listener;
            this.error = error;
        }

        /** Binds the first device waiting in this mode to the home, as a pairing that finds it ends. */
        @Override
        public void start() {
            String[] e = error != null ? error : homeId == null ? err("TOKEN_INVALID", "配网令牌无效") : homeError(homeId);
            List<DeviceBean> waiting = nearby.get(mode);
            if (e == null && (waiting == null || waiting.isEmpty())) e = err("TIMEOUT", "未发现待配网的设备");
            if (e != null) {
                final String[] fail = e;
                post(() -> {
                    if (!stopped) listener.onError(fail[0], fail[1]);
                });
                return;
            }
            // Pairing succeeds or fails within the same start call, taking the head of the nearby
            // list. The Tuya SDK searches over the network until a device answers or the builder's
            // timeout runs out, and reports progress as it goes.
            DeviceBean d = waiting.remove(0);
            // The id is made locally from the shared counter. With the Tuya SDK, the cloud assigns
            // the device's id when it binds.
            d.devId = "vdev" + ++nextId;
            d.parentId = parentId;
            d.isOnline = true;
            homes.get(homeId).deviceList.add(d);
            post(() -> {
                if (stopped) return;
                listener.onStep("device_find", d.devId);
                listener.onStep("device_bind_success", d);
                listener.onActiveSuccess(d);
            });
            for (ITuyaHomeStatusListener l : copy(homeListeners.get(homeId))) post(() -> l.onDeviceAdded(d.devId));
        }

        @Override
        public void stop() {
            stopped = true;
        }

        @Override
        public void onDestroy() {
            stopped = true;
        }
    }
}
