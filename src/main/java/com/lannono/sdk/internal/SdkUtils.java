package com.lannono.sdk.internal;

import androidx.annotation.Nullable;

/**
 * The SDK's shared helpers.
 */
public final class SdkUtils {
    private static final SdkUtils INSTANCE = new SdkUtils();

    private SdkUtils() {
    }

    public static SdkUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }
}
