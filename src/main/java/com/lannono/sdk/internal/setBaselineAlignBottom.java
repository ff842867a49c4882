package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Process-wide SDK services the UI helpers share.
 */
public final class setBaselineAlignBottom {
    private static final setBaselineAlignBottom INSTANCE = new setBaselineAlignBottom();

    private setBaselineAlignBottom() {
    }

    @NonNull
    public static setBaselineAlignBottom getLocation() {
        return INSTANCE;
    }

    /** The SDK's logger. */
    @NonNull
    public SdkLogger getDrawableState() {
        return SdkLogger.getInstance();
    }

    /** The state holder of a tag, under a name. */
    @NonNull
    public static getPostOnViewCreatedAlpha dispatchDisplayHint(@NonNull String tag, @NonNull String name) {
        return new getPostOnViewCreatedAlpha(tag, name);
    }

    /** A handler that posts to the main thread. */
    @NonNull
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
