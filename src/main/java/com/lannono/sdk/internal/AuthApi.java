package com.lannono.sdk.internal;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;

import io.reactivex.Single;

public interface AuthApi {

    @POST("mo/v1/init")
    @Headers("")
    @ApiErrorCode(code = 8001)
    Single<String> init(@Body JsonObject body);

    @POST("mo/v1/kex1")
    @Headers("")
    @ApiErrorCode(code = 8002)
    Single<String> keyExchange1(@Body JsonObject body);

    @POST("mo/v1/kex2")
    @Headers("")
    @ApiErrorCode(code = 8003)
    Single<String> keyExchange2(@Body JsonObject body);

}
