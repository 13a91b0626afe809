/*
 * Wraps one HTTP reply and parses its JSON envelope. result.code and result.msg become the API
 * return code and message, result.page fills Page, and result.data is handed to the subclass's
 * parseData.
 */
package com.torvavik.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TorvavikResponse {

	public static final int CODE_SUCCESS = 1000;
	/**
	 * Success code as a string, compared with apiRetCode by TorvavikClient.
	 */
	public static final String API_SUCCESS = "1000";	// 业务返回码成功
	private BaseLogger logger = TorvavikClientEnvironment.getLogger();

	private int code;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	private String desc;
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	private String body;
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	protected String apiRetCode;
	protected String apiRetMsg;
	
	/**
	 * Returns false only when the reply carries an id different from reid, which makes
	 * TorvavikClient resend. A JSON error is logged and still returns true, leaving the fields
	 * unset.
	 */
	public boolean parse(int reid) {
		boolean result = true;
		try {
			JSONObject entity = new JSONObject(getBody());
			// A reply without an id is accepted as is.
			if(entity.has("id")&&Integer.parseInt(entity.getString("id"))!= reid)
				{
				logger.e("request.id != response.id, request again(max:2)...");
				return false;
				}
			JSONObject obj = null;
			obj = entity.getJSONObject("result");
			apiRetMsg = obj.getString("msg");
			apiRetCode = obj.getString("code");
			if (obj.has("page")) {
				page = new Page(obj.getJSONObject("page").getInt("size"), obj.getJSONObject("page").getInt("total"));
			}
			if (obj.has("data")) {
				JSONObject dataObj = obj.getJSONObject("data");
				if(dataObj != null)
					parseData(dataObj);
			}
		} catch (JSONException e) {
			logger.e("ApiResponse parse fail(" + e.getMessage() + ")...");
		}
		return result;
	}

	protected Page page;

	/**
	 * Called only when result has a data object; each subclass fills its own data field from it.
	 */
	public abstract void parseData(JSONObject data);

	public String getApiRetCode() {
		return apiRetCode;
	}

	public String getApiRetMsg() {
		return apiRetMsg;
	}
	
	public Page getPage() {
		return page;
	}
	protected class Page {
		public int size;	// 每页记录数大小
		public int total;	// 总记录数
		
		public Page(int size, int total) {
			this.size = size;
			this.total = total;
		}
	}
}
