package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.JsonParser;

import io.reactivex.Single;

public class JsonRequestRepository extends BaseUseCase {
    @NonNull
    private final JsonRequestApi api;

    public JsonRequestRepository(
        @NonNull final JsonRequestApi api,
        @NonNull UseCaseEnvironment onApplyWindowInsetsListener) {
        super(onApplyWindowInsetsListener);
        this.api = api;
    }

    @NonNull
    public final Single<String> postRequest(@NonNull final String s) {
        return api.post(new JsonParser().a(s))
                .B(AuthFlowController.scheduler())
                .v(e -> Single.l(NetworkErrorMapper.map(e)));
    }

    @NonNull
    public final Single<String> putRequest(@NonNull final String s) {
        return api.put(new JsonParser().a(s))
                .B(AuthFlowController.scheduler())
                .v(e -> Single.l(CallsignException.from(e)));
    }

    @NonNull
    public final Single<String> getRequest(@NonNull final String s) {
        return api.get(new JsonParser().a(s))
                .B(AuthFlowController.scheduler())
                .v(e -> Single.l(CallsignException.from(e)));
    }
}
