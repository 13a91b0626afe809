/*
 * Callback for NetWork requests: raw JSON on success, otherwise an error text or an HTTP code.
 */
package com.torronix.aomacommunity.framework.tuya.listener;

public interface NetListener {

    void onNetSuccess(String json);
    void onNetError(String error);
    void onHttpError(String code);
}
