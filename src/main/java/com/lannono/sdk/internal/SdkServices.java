package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Process-wide services the SDK's error and collection code reaches without injection.
 */
public final class SdkServices {
    private static final SdkServices INSTANCE = new SdkServices();

    @NonNull
    public final SdkLogger logger = SdkLogger.getInstance();

    @NonNull
    private final BuildInfo deviceInfo = new BuildInfo();

    private SdkServices() {
    }

    @NonNull
    public static SdkServices getInstance() {
        return INSTANCE;
    }

    @NonNull
    public BuildInfo getDeviceInfo() {
        return deviceInfo;
    }
}
