/*
 * Wraps fastjson's typed parse so that any parse exception becomes a null result for the caller.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import com.alibaba.fastjson.JSON;

public class FastJsonUtils {

    /**
     * Null for null or malformed JSON.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
