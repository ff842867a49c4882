package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Activates the SDK for the application; one per process.
 */
public class SdkActivator {
    private final Context context;

    public SdkActivator(Context context) {
        this.context = context;
    }

    private static volatile SdkActivator current;

    public static SdkActivator obtain(Context context) {
        if (current == null) {
            synchronized (SdkActivator.class) {
                if (current == null) {
                    current = new SdkActivator(context.getApplicationContext());
                }
            }
        }
        return current;
    }

    /** The activator obtained before; throws when none was. */
    public static SdkActivator current() {
        if (current == null) {
            throw new IllegalStateException("SdkActivator not obtained");
        }
        return current;
    }
}
