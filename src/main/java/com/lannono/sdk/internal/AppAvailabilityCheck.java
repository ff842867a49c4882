/*
 * Reports availability from the enabled flag of the given context's application info.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Available when the app is installed.
 */
public class AppAvailabilityCheck implements AvailabilityCheck {
    private final Context context;

    public AppAvailabilityCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        // Reads the flag again on every call, so a disabled app reports false.
        return context.getApplicationInfo().enabled;
    }
}
