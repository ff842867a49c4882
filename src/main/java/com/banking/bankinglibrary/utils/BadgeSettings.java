/*
 * Reads the user's two badge switches from the preferences, each under its own fixed key.
 */
package com.banking.bankinglibrary.utils;

/**
 * The user's app icon badge settings.
 */
public class BadgeSettings {

    public static boolean isBadgeEnabled() {
        return Preferences.getBoolean("BADGE_ENABLED");
    }

    public static boolean isCountEnabled() {
        return Preferences.getBoolean("BADGE_COUNT_ENABLED");
    }
}
