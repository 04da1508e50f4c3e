package com.brirato.wn.advertise;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps ad data as JSON in the app-private "ad_cache" file, so the last config survives a restart.
 */
public class AdCache {

    /**
     * Holds only the application context, so keeping it in a static field does not retain an
     * activity.
     */
    private static AdCache instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AdCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ad_cache", Context.MODE_PRIVATE);
    }

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache(context);
        }
        return instance;
    }

    public void put(String key, Object value) {
        // apply writes to disk later, but a get right after still sees the new value.
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * Returns null when nothing was stored under the key.
     */
    public <T> T get(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }
}
