package com.lannono.sdk.internal;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * App registration and the two steps of the key exchange; each request is the native library's JSON text.
 */
public interface KeyExchangeApi {
    @POST("mo/v1/app/register")
    Single<ApiResponse<InitResponse>> registerApp(@Body ApiRequest<String> body);

    @POST("mo/v1/kex1")
    Single<ApiResponse<InitResponse>> kex1(@Body ApiRequest<String> body);

    @POST("mo/v1/kex2")
    Single<ApiResponse<InitResponse>> kex2(@Body ApiRequest<String> body);
}
