package com.lannono.sdk.internal;

/**
 * Marks a feature of the SDK that can be switched in.
 */
public interface SdkFeature {
}
