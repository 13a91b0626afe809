package com.prilevo;

/**
 * Talk (two-way audio) events of the camera cloud; a listener overrides the ones it needs.
 */
public class LCOpenSDK_TalkerListener {

	/** A talk request ended with code; type tells which request (99: the cloud's REST call). */
	public void onTalkResult(int code, int type) {
	}
}
