/*
 * Retrofit declaration of one POST call that sends a request wrapping a JsonElement and emits a
 * single typed availability response.
 */
package com.lannono.sdk.internal;

import retrofit2.http.POST;

import com.google.gson.JsonElement;

import io.reactivex.Single;
import retrofit2.http.Body;

public interface UsernameApi {

    @POST("mo/v1/username/available")
    Single<TransactionResponse<UsernameAvailabilityResponse>> checkUsernameAvailable(@Body ApiRequest<JsonElement> requestBody);

}
