package com.lannono.sdk.internal;

/**
 * Whether a feature may be used, from the open sessions and the device.
 */
public class FeatureAccess {
    private final SessionRegistry sessionRegistry;
    private final DeviceInfo deviceInfo;

    public FeatureAccess(SessionRegistry sessionRegistry, DeviceInfo deviceInfo) {
        this.sessionRegistry = sessionRegistry;
        this.deviceInfo = deviceInfo;
    }
}
