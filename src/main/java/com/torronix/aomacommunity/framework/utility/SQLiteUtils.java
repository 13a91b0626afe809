/*
 * Keeps a text cache keyed by URL in a private SQLite database that is opened once when the class
 * loads. The CacheTable constructor runs CREATE TABLE IF NOT EXISTS, so getCacheTable, which
 * builds the table object on first use, makes sure the table exists before any read or write
 * through it.
 */
package com.torronix.aomacommunity.framework.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronix.aomacommunity.AomaCommunity;

public class SQLiteUtils {
    private static final String DATABASE_NAME = "database.db";
    private static final SQLiteDatabase DATABASE = AomaCommunity.getInstance().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

    private static CacheTable cacheTable = null;

    public static CacheTable getCacheTable() {
        if (null == cacheTable) {
            cacheTable = new CacheTable();
        }
        return cacheTable;
    }

    /**
     * Removes all cached rows. The handle above stays open and the table is kept.
     */
    public static void clear() {
        // This call comes first so the table exists; deleting from a table that was never created
        // would fail.
        getCacheTable();
        DATABASE.delete(CacheTable.TABLE_NAME, null, null);
    }

    public static class CacheTable {
        private static final String TABLE_NAME = "cache";
        private static final String FIELD_URL = "cache_url";
        private static final String FIELD_DATA = "cache_data";

        public CacheTable() {
            createCache();
        }

        public void createCache() {
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL)", TABLE_NAME, FIELD_URL, FIELD_DATA);
            DATABASE.execSQL(sql);
            LogUtils.info(SQLiteUtils.class, "createCache");
        }

        /**
         * A row with the same URL is replaced, so each URL holds at most one value. A null data
         * violates NOT NULL and makes execSQL throw.
         */
        public void putCache(String url, String data) {
            // Values bind by position in column order: URL first, then data.
            String sql = String.format("INSERT OR REPLACE INTO %s VALUES (?, ?)", TABLE_NAME);
            DATABASE.execSQL(sql, new String[]{url, data});
            LogUtils.info(SQLiteUtils.class, "putCache(" + url + "," + data + ")");
        }

        /**
         * Returns the stored data for url, or null when no row matches. The cursor is closed
         * before returning.
         */
        public String getCache(String url) {
            String data = null;
            Cursor cursor = DATABASE.rawQuery(String.format("SELECT %s From %s WHERE %s=?", FIELD_DATA, TABLE_NAME, FIELD_URL), new String[]{url});
            if (cursor.moveToNext()) {
                data = cursor.getString(cursor.getColumnIndex(FIELD_DATA));
            }
            cursor.close();
            LogUtils.info(SQLiteUtils.class, "getCache(" + url + "):" + data);
            return data;
        }
    }
}
