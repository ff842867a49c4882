package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.m_2;

import vw.l_2;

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
    public final l_2<String> postRequest(@NonNull final String s) {
        return api.post(new m_2().a(s))
                .B(AuthFlowController.scheduler())
                .v(e -> l_2.l(NetworkErrorMapper.map(e)));
    }

    @NonNull
    public final l_2<String> putRequest(@NonNull final String s) {
        return api.put(new m_2().a(s))
                .B(AuthFlowController.scheduler())
                .v(e -> l_2.l(CallsignException.from(e)));
    }

    @NonNull
    public final l_2<String> getRequest(@NonNull final String s) {
        return api.get(new m_2().a(s))
                .B(AuthFlowController.scheduler())
                .v(e -> l_2.l(CallsignException.from(e)));
    }
}
