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
    protected SessionListener sessionListener;

    protected BaseRepository(@NonNull RepositoryConfig config) {
        this.config = config;
    }

    /** A repository that is told of session changes instead (its config is the default one). */
    protected BaseRepository(@NonNull SessionListener sessionListener) {
        this(new RepositoryConfig());
        this.sessionListener = sessionListener;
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
