package com.lannono.sdk.internal;

/**
 * The default SDN initializer.
 */
public class DefaultSdnInitializer implements SdnInitializer {
}
