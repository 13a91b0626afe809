package com.prilevo;

import android.content.Context;

import com.torvavik.client.TorvavikClient;
import com.torvavik.client.TorvavikClientEnvironment;
import com.torvavik.client.TorvavikRequest;
import com.torvavik.client.TorvavikResponse;

/**
 * The camera cloud's open API: one shared client, set up once with the host, the app's id and
 * secret and the client's identity, then used from worker threads (each call blocks).
 */
public class LCOpenSDK_Api {
	private static final TorvavikClient client = new TorvavikClient();

	public static void initOpenApi(Context context) {
		TorvavikClientEnvironment.init(context);
	}

	public static void setHost(String host) {
		client.setHost(host);
	}

	public static void setSystem(String appId, String appSecret) {
		TorvavikClientEnvironment.setSystem(appId, appSecret);
	}

	public static void setClient(String clientMac, String clientVersion) {
		TorvavikClientEnvironment.setClient(clientMac, clientVersion);
	}

	public static TorvavikResponse request(TorvavikRequest request, int timeout) throws Exception {
		return client.request(request, timeout);
	}
}
