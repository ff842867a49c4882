/*
 * Reads and writes typed values in one private SharedPreferences file, reopened on every call
 * through the application context held by Utils, so that context must be set first. Writes use
 * apply and return without waiting for the disk. A missing key reads as 0, null or false,
 * depending on the getter.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and counters.
 */
public class Preferences {
    static final String FILE = "ifs_preferences";

    static SharedPreferences get() {
        return Utils.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return get().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return get().getString(key, null);
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return get().getBoolean(key, false);
    }

    /**
     * A resource id stored for the next start (e.g. the screen to show first).
     */
    public static void putResourceId(String key, int resId) {
        // Stored as a plain int, so getInt reads it back, and a key that was never written gives
        // 0.
        putInt(key, resId);
    }

    public static boolean contains(String key) {
        return get().contains(key);
    }

    public static void remove(String key) {
        get().edit().remove(key).apply();
    }
}
