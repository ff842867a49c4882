package com.lannono.sdk.internal;

/**
 * Provides times.
 */
public interface TimeProvider {
}
