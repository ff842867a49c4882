package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

final class CipherFactory {
    static {
        SdkSettings.getInstance().prepare();
    }

    /**
     * Returns an implementation of {@link ChainProcessor} using the passed on {@link OkHttpClient.a_2}
     */
    public static ChainProcessor create(@NonNull OkHttpClient.a_2 chain) {
        return FeatureFlags.isEnabled() ?
                new CipherChainProcessor(chain) : new ChainProcessor(chain);
    }

}
