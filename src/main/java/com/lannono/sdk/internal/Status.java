package com.lannono.sdk.internal;

/**
 * A status value reported by a device check.
 */
public interface Status {
}
