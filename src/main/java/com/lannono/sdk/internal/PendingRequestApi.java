package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.TransactionResult;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** The gateway's calls on the requests that wait for this subscriber's decision. */
public interface PendingRequestApi {
    @GET("mo/v1/transactions/pending")
    Single<ApiResponse<PendingTransactionsResponse>> fetchPendingRequests(@Header("X-Callsign-SubscriberId") String customerId);

    @GET("mo/v1/transactions/{id}")
    Single<ApiResponse<TransactionResult>> fetchRequest(@Path("id") String requestId);

    @PUT("mo/v1/transactions/{id}")
    Single<ApiResponse<TransactionResult>> updateRequest(@Path("id") String requestId, @Header("X-Callsign-DevicePin") String devicePin);

    @DELETE("mo/v1/transactions/{id}")
    Single<ApiResponse<TransactionResult>> cancelRequest(@Path("id") String requestId, @Header("X-Callsign-SubscriberId") String customerId);

    @POST("mo/v1/mtg")
    Single<ApiResponse<TransactionResult>> sendRequest(@Body ApiRequest request);
}
