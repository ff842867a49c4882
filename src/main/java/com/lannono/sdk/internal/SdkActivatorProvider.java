/*
 * Holds a context, a retry limit, a clock, an SdkActivator and device info, all fixed at
 * construction.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Provides the activator with its retry budget.
 */
public class SdkActivatorProvider {
    private final Context context;
    /**
     * Stored as given, because the constructor does not check it against zero or negative values.
     */
    private final int maxRetryCount;
    private final Clock clock;
    private final SdkActivator sdkActivator;
    private final DeviceInfo deviceInfo;

    public SdkActivatorProvider(Context context, int maxRetryCount, Clock clock, SdkActivator sdkActivator, DeviceInfo deviceInfo) {
        this.context = context;
        this.maxRetryCount = maxRetryCount;
        this.clock = clock;
        this.sdkActivator = sdkActivator;
        this.deviceInfo = deviceInfo;
    }
}
