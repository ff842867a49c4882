package com.lannono.sdk.internal;

/**
 * The location enhancement service the SDK shares; one per process.
 */
public final class getLocationEnhanceService {
    public static final getLocationEnhanceService getAuthenticatorId = new getLocationEnhanceService();

    private getLocationEnhanceService() {
    }

    public static final class cancel {
        public static final getLocationEnhanceService getAuthenticatorId = getLocationEnhanceService.getAuthenticatorId;
    }
}
