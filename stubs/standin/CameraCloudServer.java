/*
 * Stand-in of the camera cloud's open API, written for this project (runs and tests only). It
 * commands no camera: it answers the calls the app makes (accessToken, bindDeviceInfo, deviceInfo,
 * transferStream, generateRecordUrlById) from its own camera and cloud-record data.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Plain HTTP on System.getProperty("aoma.host", "127.0.0.1") port 8090 (where the app's
 * LeChangeTask goes when the address setting is given). POST /openapi/METHOD with the body
 * {"params":{...},"id":"N","system":{...}}; /openapi/pass takes the method from params.method.
 * The answer is {"id":"N","result":{"code":"0","msg":"...","data":{...}}}; the system signature
 * is not checked. The devices are the key "cloud_devices" of the community server's seed file;
 * {@link #devices()} is the live list (change it holding its lock), e.g. to take a channel offline.
 * The cloud recordings are the key "cloud_records". transferStream answers a relay URL of a known
 * device for the stream path appendUrl; generateRecordUrlById the play URL of a known recording.
 */
public final class CameraCloudServer {

    public static final int PORT = 8090;

    private static final Gson GSON = new Gson();

    /** A camera or NVR as the cloud knows it (field names = JSON keys). */
    public static class Device {
        public String deviceId;
        public String name = "";
        public String ability = "";
        public List<Channel> channels = new ArrayList<>();
    }

    public static class Channel {
        public int channelId;
        public String channelName = "";
        public boolean channelOnline;
    }

    /** A recording kept by the cloud for a device's channel. */
    public static class Record {
        public long recordId;
        public String deviceId = "";
        public int channelId;
    }

    private static class Seed {
        List<Device> cloud_devices = new ArrayList<>();
        List<Record> cloud_records = new ArrayList<>();
    }

    private final List<Device> devices;
    private final List<Record> records;
    private final String host;
    private final Set<String> tokens = new HashSet<>();
    private HttpServer http;

    private CameraCloudServer(Seed seed, String host) {
        this.devices = seed.cloud_devices;
        this.records = seed.cloud_records;
        this.host = host;
    }

    /** Loads a fresh copy of the devices and starts serving. */
    public static CameraCloudServer start() {
        String host = System.getProperty("aoma.host", "127.0.0.1");
        String file = System.getProperty(CommunityServer.DATA_FILE_PROPERTY, CommunityServer.DEFAULT_DATA_FILE);
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            CameraCloudServer server = new CameraCloudServer(GSON.fromJson(in, Seed.class), host);
            server.http = HttpServer.create(new InetSocketAddress(host, PORT), 0);
            server.http.createContext("/openapi/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("camera cloud stand-in cannot start on " + host + ":" + PORT, e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public List<Device> devices() {
        return devices;
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try (InputStream in = ex.getRequestBody()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
            String method = ex.getRequestURI().getPath().substring("/openapi/".length());
            if ("pass".equals(method)) method = string(params, "method");
            if (body.has("id")) reply.add("id", body.get("id"));
            synchronized (devices) {
                reply.add("result", call(method, params));
            }
        } catch (RuntimeException e) {
            reply.add("result", result("-1", "请求格式错误", null));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject call(String method, JsonObject params) {
        if ("accessToken".equals(method)) {
            String token = "At_" + UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", token);
            data.addProperty("expireTime", 259200);
            return result("0", "操作成功", data);
        }
        if (!"bindDeviceInfo".equals(method) && !"deviceInfo".equals(method)
                && !"transferStream".equals(method) && !"generateRecordUrlById".equals(method)) {
            return result("-1", "不支持的接口：" + method, null);
        }
        if (!tokens.contains(string(params, "token"))) return result("-1", "令牌无效", null);
        if ("generateRecordUrlById".equals(method)) {
            for (Record r : records) {
                if (string(params, "recordId").equals(String.valueOf(r.recordId))) {
                    return result("0", "操作成功", url("http://" + host + ":" + PORT + "/records/"
                            + r.deviceId + "/" + r.channelId + "/" + r.recordId + ".m3u8"));
                }
            }
            return result("-1", "录像不存在", null);
        }
        for (Device d : devices) {
            if (d.deviceId != null && d.deviceId.equals(string(params, "deviceId"))) {
                if ("transferStream".equals(method)) {
                    return result("0", "操作成功", url("rtsp://" + host + ":554/relay/" + d.deviceId + "/" + string(params, "appendUrl")));
                }
                return result("0", "操作成功", GSON.toJsonTree(d).getAsJsonObject());
            }
        }
        return result("-1", "设备不存在", null);
    }

    private static JsonObject url(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return data;
    }

    private static JsonObject result(String code, String msg, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) result.add("data", data);
        return result;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
