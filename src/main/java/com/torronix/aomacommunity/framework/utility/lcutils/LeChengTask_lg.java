package com.torronix.aomacommunity.framework.utility.lcutils;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.torronix.aomacommunity.framework.LeChangeTask;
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
 * and the channel of a single camera. Each call is a LeChangeTask (which sets the cloud up and runs
 * the request on its own thread), so it is made on a Looper thread; it answers on the caller's
 * Handler: what 0 with the result in obj, or what -1 with obj null.
 */
public class LeChengTask_lg {
    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;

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

    /** Turns the answer into what the caller gets; null means failure. */
    private interface Result {
        Object of(TorvavikResponse answer) throws Exception;
    }

    public static synchronized LeChengTask_lg getInstance() {
        if (instance == null) {
            instance = new LeChengTask_lg();
        }
        return instance;
    }

    private LeChengTask_lg() {
    }

    /** The admin access token (a String). */
    public void adminlogin(Handler handler) {
        request("accessToken", new Call("accessToken"), handler, new Result() {
            @Override
            public Object of(TorvavikResponse answer) {
                JSONObject data = ((Answer) answer).data;
                String token = data == null ? "" : data.optString("accessToken");
                return token.isEmpty() ? null : token;
            }
        });
    }

    /** The channels bound to a device (a List of ResponseData.Channel). */
    public void getBindDeviceInfo(String token, String deviceId, Handler handler) {
        LeChangeTask.BindDeviceInfo bind = new LeChangeTask.BindDeviceInfo();
        bind.data.token = token;
        bind.data.deviceId = deviceId;
        request("bindDeviceInfo", bind, handler, new Result() {
            @Override
            public Object of(TorvavikResponse answer) {
                LeChangeTask.BindDeviceInfo.ResponseData data = ((LeChangeTask.BindDeviceInfo.Response) answer).data;
                if (data == null) {
                    return null;
                }
                List<ResponseData.Channel> channels = new ArrayList<>();
                for (LeChangeTask.BindDeviceInfo.ResponseData.Channel bound : data.channels) {
                    ResponseData.Channel channel = new ResponseData.Channel();
                    channel.setChannelId(bound.channelId);
                    channel.setChannelOnline(bound.channelOnline);
                    channels.add(channel);
                }
                return channels;
            }
        });
    }

    /** A camera's first channel: a Bundle with "deviceId", "channelId" and "channelOnline". */
    public void getDeviceInfo(String token, String deviceId, Handler handler) {
        request("deviceInfo", new Call("deviceInfo").param("token", token).param("deviceId", deviceId), handler, new Result() {
            @Override
            public Object of(TorvavikResponse answer) {
                JSONObject data = ((Answer) answer).data;
                if (data == null) {
                    return null;
                }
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

    /**
     * One LeChangeTask per call: a LeChangeTask answers one callback, so calls made while another
     * is still running (a screen opened while a list loads) keep their own answers.
     */
    private void request(final String method, TorvavikRequest call, final Handler handler, final Result result) {
        LeChangeTask task = new LeChangeTask();
        task.setCallBack(new LeChangeTask.CallBack<TorvavikResponse>() {
            @Override
            public void onSuccess(TorvavikResponse answer) {
                Object obj = null;
                try {
                    if (answer.getCode() == 200 && "0".equals(answer.getApiRetCode())) {
                        obj = result.of(answer);
                    } else {
                        LogUtils.info(LeChengTask_lg.class, method + " failed: " + answer.getCode() + " " + answer.getApiRetCode() + " " + answer.getApiRetMsg());
                    }
                } catch (Exception e) {
                    LogUtils.info(LeChengTask_lg.class, method + " failed: " + e);
                }
                if (obj != null) {
                    handler.obtainMessage(SUCCESS, obj).sendToTarget();
                } else {
                    handler.obtainMessage(FAILURE).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                handler.obtainMessage(FAILURE).sendToTarget();
            }
        });
        task.request(call);
    }
}
