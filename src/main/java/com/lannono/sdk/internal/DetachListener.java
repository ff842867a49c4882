package com.lannono.sdk.internal;

/**
 * Told when the SDK's screens are detached.
 */
public interface DetachListener {
    void onDetach();
}
