package com.lannono.sdk.internal;

/**
 * Initializes the SDK from a service discovery name.
 */
public interface SdnInitializer {
}
