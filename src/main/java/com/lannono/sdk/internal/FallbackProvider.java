package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.SingleTransformer;

/**
 * What a check answers when it fails with an error.
 */
public interface FallbackProvider {
    @NonNull
    SingleTransformer<Boolean, Boolean> getFallback();
}
