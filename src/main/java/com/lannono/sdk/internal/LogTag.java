/*
 * Exposes a single log tag, the simple name of LogTagSource, computed once.
 */
package com.lannono.sdk.internal;

public final class LogTag {

    private static final String TAG = LogTagSource.class.getSimpleName();

    public static final String getTag() {
        return TAG;
    }
}
