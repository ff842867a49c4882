/*
 * Retrofit endpoint that sends an ActionRequest by PUT to mo/v1/actions and returns the raw body,
 * with ResponseMapping error code 8005.
 */
package com.lannono.sdk.internal;

import retrofit2.http.Body;
import retrofit2.http.PUT;

import okhttp3.ResponseBody;

import io.reactivex.Single;

public interface ActionsApi {

    @PUT("mo/v1/actions")
    @ResponseMapping(errorCode = 8005)
    Single<ResponseBody> postActions(@Body ActionRequest actionRequest);
}
