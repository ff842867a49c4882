package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.SingleTransformer;

/**
 * How a check's answer is retried when it fails with an error.
 */
public interface RetryPolicy {
    @NonNull
    SingleTransformer<Boolean, Boolean> getTransformer();
}
