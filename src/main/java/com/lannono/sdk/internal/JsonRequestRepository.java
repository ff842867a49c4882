/*
 * Sends a JSON text body through the injected API as a POST, PUT or GET, each subscribed on the
 * auth flow's scheduler and yielding the response body as a String. Malformed input makes
 * JsonParser throw straight from the call, before any Single is built.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.JsonParser;

import io.reactivex.Single;

public class JsonRequestRepository extends BaseUseCase {
    @NonNull
    private final JsonRequestApi api;

    public JsonRequestRepository(
        @NonNull final JsonRequestApi api,
        @NonNull SdkComponents onApplyWindowInsetsListener) {
        super(onApplyWindowInsetsListener);
        this.api = api;
    }

    @NonNull
    public final Single<String> postRequest(@NonNull final String s) {
        // POST failures are mapped through ErrorParser, while the PUT and GET paths wrap theirs
        // with SdkException.from.
        return api.post(JsonParser.parseString(s))
                .subscribeOn(AuthFlowController.scheduler())
                .onErrorResumeNext(e -> Single.error(ErrorParser.mapError(e)));
    }

    @NonNull
    public final Single<String> putRequest(@NonNull final String s) {
        return api.put(JsonParser.parseString(s))
                .subscribeOn(AuthFlowController.scheduler())
                .onErrorResumeNext(e -> Single.error(SdkException.from(e)));
    }

    @NonNull
    public final Single<String> getRequest(@NonNull final String s) {
        return api.get(JsonParser.parseString(s))
                .subscribeOn(AuthFlowController.scheduler())
                .onErrorResumeNext(e -> Single.error(SdkException.from(e)));
    }
}
