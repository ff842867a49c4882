package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.TransactionResult;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import io.reactivex.Single;

public final class ApiRequestExecutor extends BaseResponseHandler {

    @NonNull
    private final GenericApiService service;

    @NonNull
    private final Gson gson;

    public ApiRequestExecutor(@NonNull GenericApiService service, @NonNull Gson gson, @NonNull EventReporter logger) {
        super(logger);

        this.service = service;
        this.gson = gson;
    }

    public final <T, R> Single<R> execute(@NonNull final ApiRequest<T> request,
                                                                @NonNull final Type type) {
        // verifyResponse is applied to the raw response before parseResponse reads its body into
        // the given type.
        return service
                .post(request)
                .subscribeOn(AuthFlowController.subscribeScheduler())
                .doOnSuccess(this::verifyResponse)
                .map(x -> parseResponse(type, x));
    }

    /**
     * Parse the response body into the given type.
     *
     * @param type     The type of the response
     * @param response The body of the response
     * @return Result mapped into an instance of the given type
     */
    private <R> R parseResponse(Type type, ResponseBody response) throws Exception {
        // The body is read into the type the caller names (an ApiResponse or a TransactionResponse).
        return gson.fromJson(response.string(), type);
    }
}
