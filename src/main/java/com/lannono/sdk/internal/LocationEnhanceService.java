package com.lannono.sdk.internal;

/**
 * The location enhancement service the SDK shares; one per process.
 */
public final class LocationEnhanceService {
    public static final LocationEnhanceService getAuthenticatorId = new LocationEnhanceService();

    private LocationEnhanceService() {
    }

    public static final class cancel {
        public static final LocationEnhanceService getAuthenticatorId = LocationEnhanceService.getAuthenticatorId;
    }
}
