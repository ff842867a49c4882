package com.banking.bankinglibrary.utils;

/**
 * Whether the user has alerts turned on in the app's own notification settings.
 */
public class NotificationFlags {

    public boolean isEnabled() {
        return Preferences.getBoolean("NOTIFICATIONS_ENABLED");
    }
}
