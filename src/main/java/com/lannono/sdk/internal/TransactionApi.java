/*
 * Retrofit endpoints for transactions. Three of them pass the subscriber id in the
 * X-Callsign-SubscriberId header, and fetchActions and fetchAlternative also send transactionId as
 * a query parameter. Each endpoint wrapped in ApiResponse has its own ResponseMapping error code,
 * except fetchAlternative.
 */
package com.lannono.sdk.internal;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;

public interface TransactionApi {

    @GET("mo/v1/transaction/pending")
    @ResponseMapping(errorCode = 8011)
    Single<ApiResponse<PendingTransaction>> fetchPending(@Header("X-Callsign-SubscriberId") String subscriberId);

    @POST("mo/v1/mtg")
    @ResponseMapping(errorCode = 8009)
    Single<ApiResponse<TransactionResult>> submitTransaction(@Body ApiRequest<TransactionPayload> actionRequest);

    @GET("mo/v1/actions/fetch")
    @ResponseMapping(errorCode = 8012)
    Single<ApiResponse<TransactionResult>> fetchActions(@Header("X-Callsign-SubscriberId") String subscriberId, @Query("transactionId") @NonNull String transactionId);

    /**
     * Unlike the other calls, this returns the CollectionPayload directly, with no ApiResponse
     * envelope and no ResponseMapping.
     */
    @POST("mo/v1/collection/prepare")
    Single<CollectionPayload> preparePayload(@Body RequirementRequest request);

    @GET("mo/v1/actions/fetchAlternative")
    Single<ApiResponse<TransactionResult>> fetchAlternative(@Header("X-Callsign-SubscriberId") String subscriberId, @Query("transactionId") @NonNull String transactionId);
}
