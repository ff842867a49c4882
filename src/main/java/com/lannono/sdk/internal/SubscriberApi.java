/*
 * Declares the subscriber endpoints as a Retrofit interface: each method maps to an HTTP call on a
 * path relative to the client's base URL and returns an RxJava Single, so the request runs when
 * the Single is subscribed. Three of the five methods carry a RequestCode; getSubscriberById and
 * bindSubscriberLegacy do not.
 */
package com.lannono.sdk.internal;

import retrofit2.http.POST;
import retrofit2.http.Path;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;

public interface SubscriberApi {
    @POST("au/mobile-api/v1/subscriber/bind/v2")
    @RequestCode(code = 8008)
    Single<ApiResponse<TransactionResult>> bindSubscriberV2(@Body @NonNull ApiRequest<SubscriberData> bindSubscriberRequest);

    /**
     * Retrofit substitutes userId, URL-encoded, into the path segment.
     */
    @GET("mo/v1/subscriber/{userId}")
    Single<ApiResponse<SubscriberProfile>> getSubscriberById(@Path("userId") String userId);

    @POST("au/mobile-api/v1/subscriber/v2")
    @RequestCode(code = 8007)
    Single<ApiResponse<TransactionResult>> createSubscriber(@Body @NonNull ApiRequest<SubscriberData> body);

    @POST("mo/v1/subscriber")
    @RequestCode(code = 8013)
    Single<ApiResponse<TransactionResult>> updateSubscriber(@Body ApiRequest<SubscriberProfile> subscriber);

    @POST("mo/v1/subscriber/bind")
    Single<ApiResponse<TransactionResult>> bindSubscriberLegacy(@Body ApiRequest<SubscriberProfile> bindSubscriberRequest);
}
