package com.lannono.sdk.internal;

public interface FeatureFlags {
    /**
     * The process-wide switch {@link CipherFactory} reads: on, the HTTP client trusts the platform's
     * certificate store instead of pinning. Off unless the host turns it on (the first commit names no flag).
     */
    java.util.concurrent.atomic.AtomicBoolean ENABLED = new java.util.concurrent.atomic.AtomicBoolean();

    static boolean isEnabled() {
        return ENABLED.get();
    }

    boolean isEnabled(String featureFlag);
    boolean matches(String featureFlag, String expectedValue);
    String getValue(String featureFlag);
}
