/*
 * Wraps one shared Gson instance with default settings, built once when the class loads, to turn
 * JSON into objects of a given class and back.
 */
package com.torronix.aomacommunity.framework.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
