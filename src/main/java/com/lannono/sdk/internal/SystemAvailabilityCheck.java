/*
 * Counts the check as available whenever the context yields a package manager; no particular
 * system service is queried.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Available when the system service is.
 */
public class SystemAvailabilityCheck implements AvailabilityCheck {
    private final Context context;

    public SystemAvailabilityCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return context.getPackageManager() != null;
    }
}
