package com.lannono.sdk.internal;

/**
 * Access to the platform APIs.
 */
public interface ApiAccess {
}
