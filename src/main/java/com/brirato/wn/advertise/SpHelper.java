/*
 * Reads and writes boolean and int values in the app's private settings preferences, opened
 * through App's context on every call. Each put uses commit, which writes synchronously on the
 * calling thread, and each get returns the default when the key is missing.
 */
package com.brirato.wn.advertise;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirato.wn.App;

public class SpHelper {


    public static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String preferenceId, boolean value) {
        getPrefs().edit().putBoolean(preferenceId, value).commit();
    }

    public static boolean getBoolean(String preferenceId, boolean defaultValue) {
        return getPrefs().getBoolean(preferenceId, defaultValue);
    }

    public static void putInt(String preferenceId, int value) {
        getPrefs().edit().putInt(preferenceId, value).commit();
    }

    public static int getInt(String preferenceId, int defaultValue) {
        return getPrefs().getInt(preferenceId, defaultValue);
    }
}
