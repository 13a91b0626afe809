/*
 * Keeps raw server JSON in the private "caches" preferences file, one key per answer type, and
 * rebuilds typed models on read. Each getter goes through get, which parses the stored text with
 * JsonUtils into the requested class. Each setter goes through set, which stores the string as
 * given. clear wipes every entry at once.
 */
package com.torronix.aomacommunity.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.model.BluetoothDeviceQuery;
import com.torronix.aomacommunity.framework.model.CityQuery;
import com.torronix.aomacommunity.framework.model.CityVersion;
import com.torronix.aomacommunity.framework.model.PicAd1Query;
import com.torronix.aomacommunity.framework.model.PicAd2Query;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;

/**
 * Server answers kept as their JSON text, so that they outlive the process; the getters parse
 * them again. Setting "" clears an entry, and its getter then returns null.
 */
public class Caches {

    private static SharedPreferences preferences() {
        // The preferences are looked up on each call, not held, so the only need is that
        // AomaCommunity.getInstance() is set by the time of first use.
        return AomaCommunity.getInstance().getSharedPreferences("caches", Context.MODE_PRIVATE);
    }

    private static <T> T get(String key, Class<T> type) {
        String json = preferences().getString(key, "");
        // A missing key and a stored "" both give null without parsing. Any other text goes to
        // JsonUtils as stored.
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, type);
    }

    private static void set(String key, String json) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after a set already sees the new text.
        preferences().edit().putString(key, json).apply();
    }

    public static UserQuery getUserQuery() {
        return get("user_query", UserQuery.class);
    }

    public static void setUserQuery(String json) {
        set("user_query", json);
    }

    public static BluetoothDeviceQuery getBluetoothDeviceQuery() {
        return get("bluetooth_device_query", BluetoothDeviceQuery.class);
    }

    public static void setBluetoothDeviceQuery(String json) {
        set("bluetooth_device_query", json);
    }

    public static PicAd1Query getPicAd1Query() {
        return get("pic_ad1_query", PicAd1Query.class);
    }

    public static void setPicAd1Query(String json) {
        set("pic_ad1_query", json);
    }

    public static PicAd2Query getPicAd2Query() {
        return get("pic_ad2_query", PicAd2Query.class);
    }

    public static void setPicAd2Query(String json) {
        set("pic_ad2_query", json);
    }

    public static CityVersion getCityVersion() {
        return get("city_version", CityVersion.class);
    }

    public static void setCityVersion(String json) {
        set("city_version", json);
    }

    public static CityQuery getCityQuery() {
        return get("city_query", CityQuery.class);
    }

    public static void setCityQuery(String json) {
        set("city_query", json);
    }

    public static void clear() {
        // This empties only the "caches" file; the "settings" file with the login data is a
        // separate file and is left alone.
        preferences().edit().clear().apply();
    }
}
