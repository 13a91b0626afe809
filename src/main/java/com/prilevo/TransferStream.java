/*
 * Request and response types for the transferStream API: the request body carries the stream URL,
 * token and device id, and the reply carries a playable URL.
 */
package com.prilevo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torvavik.client.TorvavikRequest;
import com.torvavik.client.TorvavikResponse;

import org.json.JSONObject;

class TransferStream extends TorvavikRequest {
	
	public RequestData data;
	public TransferStream() {
		data = new RequestData(); 
	}
	
	@Override
	public boolean build(int apiId) {
		// Tag F leaves out the id and the signed system block, so the body holds only the
		// Gson-serialized params.
		return buildApi("transferStream", new Gson().toJson(data), apiId, "F");
	}

	@Override
	public TorvavikResponse createResponse() {
		return new TransferStream.Response();
	}

	// 响应数据
	public static class Response extends TorvavikResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// data stays null if the result has no data object or if Gson fails.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public String url = "";
	}
	
	// 请求数据
	public static class RequestData {
		public String appendUrl = "";	// 媒体流信息URL
		public String token = "";	// 令牌
		public String deviceId = "";
	}
}
