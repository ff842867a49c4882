package com.lannono.sdk.internal;

/**
 * Provides dates.
 */
public interface DateProvider {
}
