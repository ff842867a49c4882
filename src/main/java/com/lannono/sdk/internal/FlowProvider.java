package com.lannono.sdk.internal;

/**
 * Provides the authentication flow.
 */
public interface FlowProvider {
}
