package com.lannono.sdk.internal;

/**
 * Name of the state the SDK is in, readable without a reference to its store.
 */
public final class SdkState {
    public static volatile String current = SdkStateStore.Companion.getINITIAL().name();

    private SdkState() {
    }
}
