package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Base of the repositories that read the gateway's transaction replies ({"meta", "result", "response"}).
 */
public abstract class ApiRepository {
    @NonNull
    protected final RepositoryContext repositoryContext;

    protected ApiRepository(@NonNull RepositoryContext repositoryContext) {
        this.repositoryContext = repositoryContext;
    }

    /** The reply's result; a reply without one is mapped from its error details. */
    @NonNull
    public static Object extractData(TransactionResponse<?> response) throws Exception {
        if (response == null || response.getData() == null) {
            throw AuthFlowException.fromResponse(response);
        }
        return response.getData();
    }
}
