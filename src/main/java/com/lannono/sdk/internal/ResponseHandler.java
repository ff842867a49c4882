/*
 * Wraps RxJava Single pipelines so that every error is converted to the SDK's exception type. When
 * that error signals that reinitialization is required, the state listener is reset and marked
 * uninitialized. unwrap separately turns an API response envelope into its payload or an
 * SdkException.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.CallsignException;
import com.lannono.sdk.common.data.network.model.ResponseResultType;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public class ResponseHandler {

    @NonNull
    public final SessionCache sessionInfo;
    @NonNull
    private final SdkStateListener listener;

    private static <R> SingleSource<R> recoverFromError(Throwable th) throws Exception {
        return Single.error(SdkException.from(th));
    }

    private static <R> SingleSource<R> recoverSessionError(Throwable th) throws Exception {
        return Single.error(SdkException.from(th).toCallsignException());
    }

    /**
     * A null envelope, status or result type throws INVALID_RESPONSE. Any result other than
     * SUCCESS throws SERVER_ERROR carrying the server's code and details. On SUCCESS the payload
     * is returned as is, even if null.
     */
    public static <T> T unwrap(ApiResponse<T> apiResponse) throws SdkException {
        if (apiResponse == null || apiResponse.getStatus() == null || apiResponse.getStatus().getResultType() == null) {
            throw new SdkException.ErrorBuilder(CallsignError.INVALID_RESPONSE).build();
        }

        ResponseStatus response = apiResponse.getStatus();
        if (response.getResultType() == ResponseResultType.SUCCESS) {
            return apiResponse.getResponse();
        }

        SdkException.ErrorBuilder builder = new SdkException.ErrorBuilder(CallsignError.SERVER_ERROR);
        builder.code = response.getCode();
        builder.details = response.getDetails();
        builder.message = "Unexpected response result returned from the server. Response is: " + response;
        throw builder.build();
    }

    private void handleReinitError(Throwable th) throws Exception {
        // Tests for CallsignException because withReinitRecovery has already converted every error
        // to that type before this runs.
        if ((th instanceof CallsignException) && ((CallsignException) th).getErrorCode().equals(CallsignError.SDK_REINITIALIZATION_REQUIRED)) {
            this.listener.reset();
            this.listener.setInitialized(false);
        }
    }

    private void handleReinitRequired(Throwable th) throws Exception {
        if ((th instanceof SdkException) && ((SdkException) th).getErrorCode().equals(CallsignError.SDK_REINITIALIZATION_REQUIRED)) {
            this.listener.reset();
            this.listener.setInitialized(false);
        }
    }

    public ResponseHandler(@NonNull SdkStateListener listener) {
        ServiceLocator.getInstance();
        this.sessionInfo = ServiceLocator.getSessionInfo();
        this.listener = listener;
    }

    @NonNull
    public <R> SingleSource<R> withReinitRecovery(@NonNull Single<R> observable) {
        // The error mapping runs before doOnError, so the state check sees the converted
        // exception. The stream still ends with that error and nothing is retried.
        return observable.onErrorResumeNext(th -> recoverSessionError(th)).doOnError(th -> handleReinitError(th));
    }

    @NonNull
    public <R> SingleSource<R> withRecovery(@NonNull Single<R> observable) {
        // Same order as withReinitRecovery, but the error stays an SdkException, which
        // handleReinitRequired tests for.
        return observable.onErrorResumeNext(th -> recoverFromError(th)).doOnError(th -> handleReinitRequired(th));
    }
}
