package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * A check that answers true when it found a fault.
 */
public interface BooleanCheck {
    @NonNull
    Single<Boolean> check();
}
