/*
 * Declares one call that yields a single asynchronous boolean result.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public interface AvailabilityChecker {
    @NonNull
    Single<Boolean> getAuthenticatorId();
}
