package com.torronix.aomacommunity.framework.utility.lcutils;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.prilevo.LCOpenSDK_Api;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.utility.Base64Utils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torvavik.client.TorvavikRequest;
import com.torvavik.client.TorvavikResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client of the camera cloud's open API: the admin token, the channels bound to an NVR,
 * and the channel of a single camera. Each call runs on its own thread and answers on the caller's
 * Handler: what 0 with the result in obj, or what -1 with obj null.
 */
public class LeChengTask_lg {
    private static final int TIMEOUT = 5 * 1000;
    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;
    /**
     * The cloud itself, or, when the address setting is given, its stand-in there on plain HTTP
     * (port 8090).
     */
    private static final String HOST = System.getProperty("aoma.host") == null
            ? "openapi.lechange.cn:443" : System.getProperty("aoma.host") + ":8090";

    private static LeChengTask_lg instance;

    /** Device and channels, as the cloud describes them. */
    public static class ResponseData {
        public String name = "";
        public String deviceId = "";
        public List<Channel> channels = new ArrayList<>();

        public List<Channel> getChannels() {
            return channels;
        }

        public void setChannels(List<Channel> channels) {
            this.channels = channels;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public static class Channel {
            public int channelId;
            public boolean channelOnline;

            public int getChannelId() {
                return channelId;
            }

            public void setChannelId(int channelId) {
                this.channelId = channelId;
            }

            public boolean isChannelOnline() {
                return channelOnline;
            }

            public void setChannelOnline(boolean channelOnline) {
                this.channelOnline = channelOnline;
            }
        }
    }

    /** One method of the open API: POST /openapi/METHOD with its params, signed with the app's secret. */
    private static class Call extends TorvavikRequest {
        private final String method;
        private final Map<String, String> params = new HashMap<>();

        Call(String method) {
            this.method = method;
        }

        Call param(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        @Override
        public boolean build(int stamp) {
            return buildApi(method, new JSONObject(params), stamp, "T");
        }

        @Override
        public TorvavikResponse createResponse() {
            return new Answer();
        }
    }

    private static class Answer extends TorvavikResponse {
        JSONObject data;

        @Override
        public void parseData(JSONObject data) {
            this.data = data;
        }
    }

    /** Turns the answer's data into what the caller gets; null means failure. */
    private interface Result {
        Object of(JSONObject data) throws Exception;
    }

    public static synchronized LeChengTask_lg getInstance() {
        if (instance == null) {
            instance = new LeChengTask_lg();
        }
        return instance;
    }

    private LeChengTask_lg() {
        String key1 = Base64Utils.decodeStringToString("bGMzMjliY2Q5ZGJhOGI0NGI4");
        String key2 = Base64Utils.decodeStringToString("ZjZjMTkwYzZmMDVjNDYwODk0ZWNkYjA5MzY0NTBj");
        LCOpenSDK_Api.initOpenApi(AomaCommunity.getInstance());
        LCOpenSDK_Api.setHost(HOST);
        LCOpenSDK_Api.setSystem(key1, key2);
        LCOpenSDK_Api.setClient("12:34:56:78:90:AB", "phone");
    }

    /** The admin access token (a String). */
    public void adminlogin(Handler handler) {
        request(new Call("accessToken"), handler, new Result() {
            @Override
            public Object of(JSONObject data) {
                String token = data.optString("accessToken");
                return token.isEmpty() ? null : token;
            }
        });
    }

    /** The channels bound to a device (a List of ResponseData.Channel). */
    public void getBindDeviceInfo(String token, String deviceId, Handler handler) {
        request(new Call("bindDeviceInfo").param("token", token).param("deviceId", deviceId), handler, new Result() {
            @Override
            public Object of(JSONObject data) {
                return new Gson().fromJson(data.toString(), ResponseData.class).getChannels();
            }
        });
    }

    /** A camera's first channel: a Bundle with "deviceId", "channelId" and "channelOnline". */
    public void getDeviceInfo(String token, String deviceId, Handler handler) {
        request(new Call("deviceInfo").param("token", token).param("deviceId", deviceId), handler, new Result() {
            @Override
            public Object of(JSONObject data) {
                ResponseData device = new Gson().fromJson(data.toString(), ResponseData.class);
                if (device.channels == null || device.channels.isEmpty()) {
                    return null;
                }
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", device.deviceId);
                bundle.putInt("channelId", device.channels.get(0).channelId);
                bundle.putBoolean("channelOnline", device.channels.get(0).channelOnline);
                return bundle;
            }
        });
    }

    private void request(final Call call, final Handler handler, final Result result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object obj = null;
                try {
                    Answer answer = (Answer) LCOpenSDK_Api.request(call, TIMEOUT);
                    if (answer != null && answer.getCode() == 200 && "0".equals(answer.getApiRetCode()) && answer.data != null) {
                        obj = result.of(answer.data);
                    } else if (answer != null) {
                        LogUtils.info(LeChengTask_lg.class, call.method + " failed: " + answer.getCode() + " " + answer.getApiRetCode() + " " + answer.getApiRetMsg());
                    }
                } catch (Exception e) {
                    LogUtils.info(LeChengTask_lg.class, call.method + " failed: " + e);
                }
                if (obj != null) {
                    handler.obtainMessage(SUCCESS, obj).sendToTarget();
                } else {
                    handler.obtainMessage(FAILURE).sendToTarget();
                }
            }
        }).start();
    }
}
