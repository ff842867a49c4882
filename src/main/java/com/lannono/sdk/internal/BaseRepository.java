package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

/**
 * Base of the repositories that read the gateway's {"result", "response"} replies and report errors as
 * SdkException.
 */
public abstract class BaseRepository {
    @NonNull
    protected final RepositoryConfig config;

    protected BaseRepository(@NonNull RepositoryConfig config) {
        this.config = config;
    }

    /** The reply's payload; a reply without one is an INVALID_RESPONSE. */
    @NonNull
    protected Object unwrap(ApiResponse<?> response) {
        if (response == null || response.getResponse() == null) {
            SdkException.ErrorBuilder error = new SdkException.ErrorBuilder(CallsignError.INVALID_RESPONSE);
            error.description = "Reply without a response";
            throw error.build();
        }
        return response.getResponse();
    }
}
