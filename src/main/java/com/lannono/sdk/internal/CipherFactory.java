package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

final class CipherFactory {
    static {
        SdkSettings.getInstance().prepare();
    }

    /**
     * Returns an implementation of {@link ChainProcessor} using the passed on {@link OkHttpClient.Builder}
     */
    public static ChainProcessor create(@NonNull OkHttpClient.Builder chain) {
        return FeatureFlags.isEnabled() ?
                new CipherChainProcessor(chain) : new ChainProcessor(chain);
    }

}
