package com.lannono.sdk.internal;

import io.reactivex.Single;

/**
 * Supplies the loading state as Boolean values wrapped in Single.
 */
public interface LoadingStateSource {

    Single<Boolean> loadingState();
}
