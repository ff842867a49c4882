package com.banking.bankinglibrary.utils;

import android.content.SharedPreferences;

/** Reads of stored preferences. */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /** The text stored under the key, or "" when there is none. */
    public static String getString(SharedPreferences preferences, String key) {
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    /** Stores a flag in the app's preferences. */
    public static void putBoolean(String key, boolean value) {
        Preferences.putBoolean(key, value);
    }
}
