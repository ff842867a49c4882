package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * A check of the SDK's surroundings: true when the check found a fault.
 */
public interface IntegrityCheck {
    @NonNull
    Single<Boolean> check();
}
