/*
 * Holds what a cipher choice draws on: a legacy cipher, the app context, a key store provider and
 * an SDK activator provider. All four are set once by the constructor and never changed, and no
 * method reads them.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Chooses the cipher to use.
 */
public class CipherProvider {
    private final LegacyCipher legacyCipher;
    private final Context context;
    private final KeyStoreProvider keyStoreProvider;
    private final SdkActivatorProvider sdkActivatorProvider;

    public CipherProvider(LegacyCipher legacyCipher, Context context, KeyStoreProvider keyStoreProvider, SdkActivatorProvider sdkActivatorProvider) {
        this.legacyCipher = legacyCipher;
        this.context = context;
        this.keyStoreProvider = keyStoreProvider;
        this.sdkActivatorProvider = sdkActivatorProvider;
    }
}
