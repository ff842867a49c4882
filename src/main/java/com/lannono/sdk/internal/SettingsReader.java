package com.lannono.sdk.internal;

/**
 * Reads system settings.
 */
public interface SettingsReader {
    String read(String name);
}
