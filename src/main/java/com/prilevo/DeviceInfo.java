/*
 * Builds the cloud's deviceInfo request and reads its answer. RequestData is turned into JSON by
 * Gson and passed to buildApi with the caller's api id. createResponse supplies the Response,
 * whose parseData maps the answer's JSON onto ResponseData. Callers fill data before build runs.
 */
package com.prilevo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torvavik.client.TorvavikRequest;
import com.torvavik.client.TorvavikResponse;

import org.json.JSONObject;

class DeviceInfo extends TorvavikRequest {
	
	public RequestData data;
	public DeviceInfo() {
		data = new RequestData(); 
	}
	
	@Override
	public boolean build(int apiId) {
		return buildApi("deviceInfo", new Gson().toJson(data), apiId, "F");
	}

	@Override
	public TorvavikResponse createResponse() {
		return new DeviceInfo.Response();
	}

	// 响应数据
	public static class Response extends TorvavikResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			// A malformed answer is only printed. data then keeps its previous value, null on a
			// fresh Response, so readers of data must check it.
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public String ability = "";	// 设备能力，逗号分隔
	}
	
	// 请求数据
	public static class RequestData {
		public String token = "";	// 令牌
		public String deviceId = "";
	}
}
