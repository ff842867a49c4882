package com.lannono.sdk.internal;

/** Told when the gateway asks for the SDK to be initialized again. */
public interface SdkStateListener {
    void reset();

    void setInitialized(boolean initialized);
}
