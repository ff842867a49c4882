package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.SingleTransformer;

/**
 * A check that fails with an error counts as a found fault (true).
 */
public final class DefaultFallbackProvider implements FallbackProvider {
    @NonNull
    @Override
    public SingleTransformer<Boolean, Boolean> getFallback() {
        return upstream -> upstream.onErrorReturnItem(Boolean.TRUE);
    }
}
