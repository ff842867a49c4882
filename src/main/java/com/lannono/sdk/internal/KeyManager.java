package com.lannono.sdk.internal;

/**
 * Manages the SDK's keys in the key store.
 */
public class KeyManager {
    private final KeyStoreProvider keyStoreProvider;
    private final SdkActivatorProvider sdkActivatorProvider;

    public KeyManager(KeyStoreProvider keyStoreProvider, SdkActivatorProvider sdkActivatorProvider) {
        this.keyStoreProvider = keyStoreProvider;
        this.sdkActivatorProvider = sdkActivatorProvider;
    }
}
