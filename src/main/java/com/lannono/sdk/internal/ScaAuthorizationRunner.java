/*
 * Keeps the context, coroutine scope and Callback it is given; the nested Callback declares the
 * two outcome hooks a caller implements.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs a strong customer authentication authorization in a scope.
 */
public class ScaAuthorizationRunner {
    private final Context context;
    private final CoroutineScope scope;
    private final Callback callback;

    public ScaAuthorizationRunner(Context context, CoroutineScope scope, Callback callback) {
        this.context = context;
        this.scope = scope;
        this.callback = callback;
    }

    /**
     * onAuthorized carries the result text and onError carries the failure.
     */
    public interface Callback {
        void onAuthorized(String result);

        void onError(Throwable error);
    }
}
