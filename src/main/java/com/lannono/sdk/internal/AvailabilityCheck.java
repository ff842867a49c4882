package com.lannono.sdk.internal;

/**
 * Whether something is available.
 */
public interface AvailabilityCheck {
    boolean isAvailable();
}
