package com.lannono.sdk.internal;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import androidx.annotation.NonNull;

import retrofit2.Response;

import io.reactivex.Single;

public interface EventApi
{
    @POST("mo/v2/event/{sdkId}")
    @Headers("Content-Type: application/json")
    @EndpointId(id = 8006)
    Single<Response<String>> sendEvent(
            @Path("sdkId") @NonNull String sdkId,
            @Body @NonNull JsonRequest<EventPayload> jsonRequest
    );
}
