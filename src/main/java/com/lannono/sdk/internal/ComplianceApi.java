/*
 * Declares the calls ComplianceResolver chains: prepare completes first, then one lookup emits a
 * string.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public interface ComplianceApi {

    Single<String> fetchValue(@NonNull String pnames);

    io.reactivex.Completable prepare();

    Single<String> fetchKey(@NonNull String cipher);
}
