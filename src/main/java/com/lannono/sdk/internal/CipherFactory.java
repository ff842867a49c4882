package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

final class CipherFactory {
    static {
        ServiceLocator.getInstance().prepare();
    }

    /**
     * Returns an implementation of {@link TlsPinningConfigurator} using the passed on {@link OkHttpClient.Builder}
     */
    public static TlsPinningConfigurator create(@NonNull OkHttpClient.Builder chain) {
        return FeatureFlags.isEnabled() ?
                new CustomTrustTlsConfigurator(chain) : new TlsPinningConfigurator(chain);
    }

}
