package com.lannono.sdk.internal;

/**
 * Platform features the device offers.
 */
public class FeatureSupport {
}
