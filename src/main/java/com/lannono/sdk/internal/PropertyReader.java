package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Reads the system properties the collectors report (e.g. "http.agent").
 */
public class PropertyReader {

    public String getProperty(@NonNull String key) {
        return System.getProperty(key);
    }
}
