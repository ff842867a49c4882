package com.banking.bankinglibrary.utils;

import android.content.Context;

import g8.SessionHolder;

/**
 * Whether this process was started by the system to bring back screens of an earlier process
 * (set by the application from the first screen it creates).
 */
public class ProcessState {
    private static boolean restarted;

    public static void setRestarted(boolean value) {
        restarted = value;
    }

    public static boolean wasRestarted(Context context) {
        return restarted;
    }

    /**
     * A restored screen is locked while there is no session: the session of the earlier process
     * is gone with it.
     */
    public static boolean isLocked() {
        return !SessionHolder.getInstance().isLoggedIn();
    }
}
