package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import okhttp3.v_2;

final class CipherFactory {
    static {
        SdkSettings.getInstance().prepare();
    }

    /**
     * Returns an implementation of {@link ChainProcessor} using the passed on {@link v_2.a_2}
     */
    public static ChainProcessor create(@NonNull v_2.a_2 chain) {
        return FeatureFlags.isEnabled() ?
                new CipherChainProcessor(chain) : new ChainProcessor(chain);
    }

}
