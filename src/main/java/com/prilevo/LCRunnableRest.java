/*
 * Abstract Runnable base whose helpers query a remote API through LCOpenSDK_Api.request for a
 * device's encryption ability, a live stream URL or a cloud-record URL. Each helper returns its
 * result to the caller. When a helper ends in failure, it also posts the failing code to mhandler.
 * mhandler forwards that code to the listener chosen by sdkFunType: player results for types 1, 2
 * and 4, talk results for type 6, and nothing for any other type.
 */
package com.prilevo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mm.uc.LCOpenSDK_EventListener;

abstract class LCRunnableRest implements Runnable {
	private static final String tag = "LCRunnableRest";
	/**
	 * Chooses which listener callback mhandler uses. Only the constructor sets it.
	 */
	private int sdkFunType = 0;
	private Object mListener;
	/**
	 * 1000 * 60 = 60000, passed as the timeout of every request made in this class.
	 */
	private final static int DMS_TIMEOUT = 1000 * 60;
	
	public LCRunnableRest(int sdkFunType, Object mListener) {
		this.sdkFunType = sdkFunType;
		this.mListener = mListener;
	}
	
	protected int getDeviceEncrypt(String token, String deviceId) {
		return getDeviceEncrypt(token, deviceId, -1);
	}
	
	/**
	 * Returns 0 when the ability string contains HSEncrypt and 200 when the call succeeded without
	 * it. On failure it returns the nonzero API code or the non-200 HTTP status, and -1000 if the
	 * request or parsing throws.
	 */
	protected int getDeviceEncrypt(String token, String deviceId, int type) {
		int result = -1000;
		DeviceInfo.Response response;
		DeviceInfo request = new DeviceInfo();
		request.data.token = token;
		request.data.deviceId = deviceId;
		try {
			response = (DeviceInfo.Response) LCOpenSDK_Api.request(request, DMS_TIMEOUT);
			if (response.getCode() == 200) {
				result = Integer.parseInt(response.getApiRetCode());
				if (result != 0) {
					Log.e(tag, "(DeviceEncrypt)业务错误码 : " + response.getApiRetCode() + ", 错误消息 ：" + response.getApiRetMsg() + ", ！启用不加密！");
				} else {
					if (response.data != null && response.data.ability.contains("HSEncrypt")) {
						Log.d(tag, "(DeviceEncrypt)请求正确 : 0, 设备加密能力 ：加密");
						result = 0;
					} else {
						Log.d(tag, "(DeviceEncrypt)请求正确 : 200, 设备加密能力 ：不加密");
						result = 200;
					}
				}
			} else {
				Log.e(tag, "(DeviceEncrypt)HTTP错误码 : " + response.getCode() + ", 错误消息 ：" + response.getDesc() + ", ！启用不加密！");
				result = response.getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1000;
		}
		// Both 0 and 200 count as success here, so only other codes reach the listener; for
		// example, HTTP 404 posts what=404.
		if(result != 0 && result != 200) mhandler.obtainMessage(result).sendToTarget();
		
		return result;
	}
	
	/**
	 * Returns the URL the server gives back, or null on failure. In that case the API code, the
	 * HTTP status or -1000 is also posted to mhandler.
	 */
	protected String getPlayAddress(String url, String accessToken, String deviceId) {
		TransferStream request = new TransferStream();
		request.data.token = accessToken;
		request.data.appendUrl = url;
		request.data.deviceId = deviceId;
		String playUrl = null;

		int result = -1000;
		TransferStream.Response response;
		try {
			response = (TransferStream.Response) LCOpenSDK_Api.request(request, DMS_TIMEOUT);
			if (response.getCode() == 200) {
				result = Integer.parseInt(response.getApiRetCode());
				if (result != 0) {
					Log.e(tag, "(PlayAddress)业务错误码 : " + response.getApiRetCode() + ", 错误消息 ：" + response.getApiRetMsg());
				} else {
					Log.d(tag, "(PlayAddress)请求正确 : 0, URL ：" + response.data.url);
					playUrl = response.data.url;
					result = 0;	
				}
			} else {
				Log.e(tag, "(PlayAddress)HTTP错误码 : " + response.getCode() + ", 错误消息 ：" + response.getDesc());
				result = response.getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1000;
		}
		if(result != 0) mhandler.obtainMessage(result).sendToTarget();
		return playUrl;
	}
	
	
	/**
	 * Same flow as getPlayAddress, but keyed by a cloud record id. Failure codes are posted the
	 * same way.
	 */
	protected String getCloudPlayAddress(String accessToken, long playId) {
		GenerateRecordUrlById request = new GenerateRecordUrlById();
		request.data.token = accessToken;
		request.data.recordId = playId;
		String playUrl = null;
		int result = -1000;
		GenerateRecordUrlById.Response response;
		try {
			response = (GenerateRecordUrlById.Response) LCOpenSDK_Api.request(request, DMS_TIMEOUT);
			if (response.getCode() == 200) {
				result = Integer.parseInt(response.getApiRetCode());
				if (result != 0) {
					Log.e(tag, "(CloudPlayAddress)业务错误码 : " + response.getApiRetCode() + ", 错误消息 ：" + response.getApiRetMsg());
				} else {
					Log.d(tag, "(CloudPlayAddress)请求正确 : 0, URL ：" + response.data.url);
					playUrl = response.data.url;
					result = 0;	
				}
			} else {
				Log.e(tag, "(CloudPlayAddress)HTTP错误码 : " + response.getCode() + ", 错误消息 ：" + response.getDesc());
				result = response.getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1000;
		}
		if(result != 0) mhandler.obtainMessage(result).sendToTarget();
		return playUrl;
	}
	
	/**
	 * Built during construction with the default Handler constructor, so callbacks run on the
	 * constructing thread's Looper. msg.what carries the failure code, and 99 is passed as the
	 * last argument to both callbacks.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (sdkFunType) {
			case 1:
			case 2:
			case 4:
				((LCOpenSDK_EventListener)mListener).onPlayerResult(0, msg.what, 99);
				break;
				
			case 6:
				((LCOpenSDK_TalkerListener)mListener).onTalkResult(msg.what, 99);
				break;
			}
		}
		
	};
}
