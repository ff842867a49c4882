/*
 * Retrofit interface for device calls, each returning an RxJava Single that emits one result or an
 * error. Both device lookups send the subscriber id header and wrap their payload in ApiResponse.
 * Dismiss posts a wrapped DismissRequest and returns the raw Response, so the caller checks the
 * status without a body.
 */
package com.lannono.sdk.internal;

import retrofit2.http.Header;
import retrofit2.http.POST;

import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices;

import java.util.List;

import retrofit2.Response;

import io.reactivex.Single;

public interface DeviceService {

    @retrofit2.http.GET("/au/mobile-api/v1/devices/v2")
    Single<ApiResponse<UserDevices>> getUserDevices(@Header("X-Callsign-SubscriberId") String header);

    @retrofit2.http.GET("/au/mobile-api/v1/devices")
    Single<ApiResponse<List<Device>>> getDevices(@Header("X-Callsign-SubscriberId") String header);

    @POST("/mo/v1/dismiss")
    Single<Response<Void>> dismiss(@retrofit2.http.Body ApiRequest<DismissRequest> requestBody);

}
