package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** One user's preferences, kept together as a JSON object under the user's name. */
public class JsonPreferences {
    private static final String STORE = "json_preferences";

    private final String name;
    private final JSONObject values;

    public JsonPreferences(String name) {
        this.name = name;
        JSONObject parsed;
        try {
            parsed = new JSONObject(store().getString(name, "{}"));
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        values = parsed;
    }

    /** Whether preferences were saved for this user. */
    public static boolean isValid(String name) {
        return name != null && !name.isEmpty() && store().contains(name);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return values.optBoolean(key, defaultValue);
    }

    /** The text under the key, or null when there is none. */
    public String getString(String key) {
        return values.has(key) ? values.optString(key) : null;
    }

    public void put(String key, Object value) throws JSONException {
        values.put(key, value);
        store().edit().putString(name, values.toString()).apply();
    }

    private static SharedPreferences store() {
        return Utils.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
