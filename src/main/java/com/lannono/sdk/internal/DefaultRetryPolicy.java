package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.SingleTransformer;

/**
 * Runs a failed check again, up to MAX_RETRIES times; the last error stays.
 */
public final class DefaultRetryPolicy implements RetryPolicy {
    static final int MAX_RETRIES = 3;

    @NonNull
    @Override
    public SingleTransformer<Boolean, Boolean> getTransformer() {
        return upstream -> upstream.retry(MAX_RETRIES);
    }
}
