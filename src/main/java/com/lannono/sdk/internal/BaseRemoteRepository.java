package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

import io.reactivex.Single;

/**
 * Base of the repositories that read the gateway's {"result", "response"} replies.
 */
public abstract class BaseRemoteRepository {
    @NonNull
    protected final AuthenticationTokenProvider authenticationTokenProvider;

    protected BaseRemoteRepository(@NonNull AuthenticationTokenProvider authenticationTokenProvider) {
        this.authenticationTokenProvider = authenticationTokenProvider;
    }

    /** Passes a reply on when it carries a result part; otherwise fails with INVALID_RESPONSE. */
    @NonNull
    protected <T> Single<ApiResponse<T>> inspectResponse(@NonNull ApiResponse<T> response) {
        if (response.getResult() == null) {
            return Single.error(new AuthFlowException.ErrorBuilder(CallsignError.INVALID_RESPONSE).build());
        }
        return Single.just(response);
    }

    /** The reply's payload; a reply without one is an INVALID_RESPONSE. */
    @NonNull
    public static Object unwrapResponse(ApiResponse<?> response) throws AuthFlowException {
        if (response == null || response.getResponse() == null) {
            throw new AuthFlowException.ErrorBuilder(CallsignError.INVALID_RESPONSE).build();
        }
        return response.getResponse();
    }
}
