package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.KeyPairGenerator;
import java.security.KeyStore;

/**
 * The SDK's key pair in the Android key store, under the app's alias: the store it is kept in and the
 * generator that makes it (KeyProviderFactory).
 */
public final class KeyStoreKeyProvider implements KeyProvider {
    @NonNull
    private final Params params;
    @NonNull
    private final String alias;

    public KeyStoreKeyProvider(@NonNull Params params, @NonNull String alias) {
        this.params = params;
        this.alias = alias;
    }

    /** The alias of the key. */
    @NonNull
    @Override
    public String getMessage() {
        return alias;
    }

    public static final class Params {
        @NonNull
        final KeyStore store;
        @NonNull
        final KeyPairGenerator generator;

        public Params(@NonNull KeyStore store, @NonNull KeyPairGenerator generator) {
            this.store = store;
            this.generator = generator;
        }
    }
}
