/*
 * Stand-in for the Aliyun push SDK, written for this project: the answer of a push call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
