/*
 * Retrofit interface with three POST endpoints that send a Gson JsonObject and emit the response
 * body as a String through an RxJava Single, each tagged with its own ApiErrorCode. It also has a
 * transaction call that posts a JSON string to a URL the caller supplies.
 */
package com.lannono.sdk.internal;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.JsonObject;

import io.reactivex.Single;

public interface AuthApi {

    /**
     * The relative path is resolved against the Retrofit base URL.
     */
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

    /** A service discovery call: marked so that the request headers leave the instance's own out. */
    @POST
    Single<ApiResponse<TransactionData>> requestTransaction(@Url String url, @Body String json,
                                                         @Header("SERVICE_DISCOVERY_REQUEST") String marker);

}
