/*
 * Callback contract for an authentication flow: supplies a context on request, reports a result or
 * an error, and signals completion.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.domain.error.CallsignErrorDetails;

public interface AuthCallbacks extends BaseCallbacks {
    /**
     * Returns nothing, so the context is handed back through the given callback instead.
     */
    void handleContext(@NonNull ContextSource source, final ContextCallback callback);
    void onResult(@NonNull AuthResult auth);
    void onError(@NonNull String error, @NonNull String errorMessage);
    void onErrorDetails(@NonNull String error, @NonNull CallsignErrorDetails details);

    void onFinished();
}
