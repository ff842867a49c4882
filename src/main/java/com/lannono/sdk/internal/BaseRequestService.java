package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.DecisionType;
import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import retrofit2.Retrofit;

/**
 * Base of the request services: a gateway reply must be a SUCCESS envelope; the transaction result it carries is
 * emitted, a denied one fails with the errors named for it, and a reply without one is the service's invalid
 * response.
 */
public abstract class BaseRequestService {
    @NonNull
    protected final Retrofit apiClient;
    @NonNull
    protected final SdkLogger logger;
    @NonNull
    protected final ApiRequestExecutor executor;
    @NonNull
    protected final TransitSession secretsController;
    @NonNull
    protected final EventReporter analyticsLogger;

    protected BaseRequestService(@NonNull Retrofit apiClient, @NonNull SdkLogger logger, @NonNull ApiRequestExecutor executor,
                                 @NonNull TransitSession secretsController, @NonNull EventReporter analyticsLogger) {
        this.apiClient = apiClient;
        this.logger = logger;
        this.executor = executor;
        this.secretsController = secretsController;
        this.analyticsLogger = analyticsLogger;
    }

    /** What a reply without a transaction result becomes. */
    public abstract Single<TransactionResult> onInvalidResponse();

    /** Fails with the gateway's error when the reply is not a SUCCESS envelope. */
    protected final void checkResponse(ApiResponse<?> response) {
        ResponseHandler.unwrap(response);
    }

    @NonNull
    protected final SingleSource<TransactionResult> processResult(ApiResponse<TransactionResult> response, @NonNull ServerErrors errors) {
        TransactionResult result = response.getResponse();
        if (result == null) {
            return onInvalidResponse();
        }
        if (result.getDecision() == DecisionType.DENY) {
            SdkException.ErrorBuilder error = new SdkException.ErrorBuilder(errors.denied);
            error.description = result.getMessage() != null ? result.getMessage() : "Request denied";
            return Single.error(error.build());
        }
        return Single.just(result);
    }
}
