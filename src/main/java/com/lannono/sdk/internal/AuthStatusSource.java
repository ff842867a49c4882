/*
 * Declares a source that reports authentication status as one boolean delivered through an RxJava
 * Single.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public interface AuthStatusSource {
    @NonNull Single<Boolean> observeAuthStatus();
}
