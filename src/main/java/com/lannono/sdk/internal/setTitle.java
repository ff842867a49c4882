package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * A yes/no check of the device, answered as a Single.
 */
public interface setTitle {
    @NonNull
    Single<Boolean> getAuthenticatorId();
}
