package com.lannono.sdk.internal;

/**
 * Process-wide runtime flags of the SDK.
 */
public class RuntimeState {
    public volatile boolean started;
}
