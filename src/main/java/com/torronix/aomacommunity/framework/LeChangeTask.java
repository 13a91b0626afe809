/*
 * Sends requests to the LeChange open API off the calling thread and reports start, success or
 * failure back on the thread that built the task. The constructor configures LCOpenSDK_Api and
 * creates a Handler bound to the current thread's Looper, so it must run on a thread that has one.
 * request posts the start message, calls the SDK on a new thread with a 5000 ms timeout, and posts
 * the outcome to that Handler, which passes it to callBack. BindDeviceInfo is one such request,
 * written and parsed with Gson.
 */
package com.torronix.aomacommunity.framework;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.prilevo.LCOpenSDK_Api;
import com.torvavik.client.TorvavikRequest;
import com.torvavik.client.TorvavikResponse;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.utility.Base64Utils;
import com.torronix.aomacommunity.framework.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeChangeTask {
	private static final int TIMEOUT = 5 * 1000;

	public static abstract class CallBack<T> {

		public void onStart() {
		}

		public void onSuccess(T response) {
		}

		public void onFailure() {
		}
	}

	public static class BindDeviceInfo extends TorvavikRequest {
		public RequestData data = new RequestData();

		@Override
		public boolean build(int version) {
			// The Gson JSON of data, including the fixed method field, is passed to buildApi with
			// the given version.
			return buildApi("pass", new Gson().toJson(data), version, "F");
		}

		@Override
		public TorvavikResponse createResponse() {
			return new Response();
		}

		public static class RequestData {

			@SerializedName("token")
			public String token = "";
			@SerializedName("deviceId")
			public String deviceId = "";

			@SerializedName("method")
			public final String method = "bindDeviceInfo";
		}

		public static class ResponseData {
			@SerializedName("deviceId")
			public String deviceId = "";
			@SerializedName("name")
			public String name = "";
			@SerializedName("channels")
			public List<Channel> channels = new ArrayList<>();

			public static class Channel {
				@SerializedName("channelId")
				public int channelId;
				@SerializedName("channelOnline")
				public boolean channelOnline;
			}
		}

		public static class Response extends TorvavikResponse {
			public BindDeviceInfo.ResponseData data;

			@Override
			public void parseData(JSONObject response) {
				Gson gson = new Gson();
				try {
					// On a JsonParseException the stack trace is printed and data stays null, so
					// onSuccess can receive a Response whose data is null.
					data = gson.fromJson(response.toString(), BindDeviceInfo.ResponseData.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private CallBack callBack;
	private Handler handler;

	public static final String PHONE="13900000000";

	public LeChangeTask() {
		String key1 = Base64Utils.decodeStringToString("bGMzMjliY2Q5ZGJhOGI0NGI4");
		String key2 = Base64Utils.decodeStringToString("ZjZjMTkwYzZmMDVjNDYwODk0ZWNkYjA5MzY0NTBj");
		//LeChange平台初始化
		LCOpenSDK_Api.initOpenApi(AomaCommunity.getInstance());
		// Without the aoma.host property the SDK uses its default host on port 443; with it, the
		// property value on port 8090.
		LCOpenSDK_Api.setHost(System.getProperty("aoma.host") == null ? "openapi.lechange.cn:443" : System.getProperty("aoma.host") + ":8090");
		LCOpenSDK_Api.setSystem(key1, key2);
		LCOpenSDK_Api.setClient("12:34:56:78:90:AB", "phone");
		// callBack is read when each message is handled, not when it is posted. A callback set
		// after request still gets the pending messages, and a null callBack drops them.
		handler = new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == Constants.MSG_TASK_START) {
					if (callBack != null) {
						callBack.onStart();
					}
				} else if (msg.what == Constants.MSG_TASK_SUCCESS) {
					if (callBack != null) {
						// obj is the raw TorvavikResponse. The unchecked cast trusts that T matches
						// the response type.
						callBack.onSuccess(msg.obj);
					}
				} else if (msg.what == Constants.MSG_TASK_FAILURE) {
					if (callBack != null) {
						callBack.onFailure();
					}
				}
				return false;
			}
		});
	}
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void request(final TorvavikRequest request) {
		LogUtils.info(LeChangeTask.class, "Start!");
		// Posted before the worker thread starts, so onStart is queued ahead of onSuccess or
		// onFailure on the same Handler.
		handler.obtainMessage(Constants.MSG_TASK_START).sendToTarget();
		// 开线程请求api
		new Thread(new Runnable() {
			@Override
			public void run() {
				String respone;
				try {
					TorvavikResponse response = LCOpenSDK_Api.request(request, TIMEOUT);
					respone = response.getBody();
					LogUtils.info(LeChangeTask.class, "Success:" + respone);
					handler.obtainMessage(Constants.MSG_TASK_SUCCESS, response).sendToTarget();
				} catch (Exception e) {
					LogUtils.info(LeChangeTask.class, "Failure!");
					handler.obtainMessage(Constants.MSG_TASK_FAILURE).sendToTarget();
				}
			}
		}).start();
	}
}
