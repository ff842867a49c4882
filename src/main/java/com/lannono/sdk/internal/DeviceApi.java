package com.lannono.sdk.internal;

import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices;

import java.util.List;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Query;

/**
 * The gateway's device management calls: the subscriber's devices, the user's devices with their limit,
 * and removing a device.
 */
public interface DeviceApi {
    @GET("au/mobile-api/v1/devices")
    Single<ApiResponse<List<Device>>> getDevices(@Query("userId") String userId);

    @GET("au/mobile-api/v1/devices/v2")
    Single<ApiResponse<UserDevices>> getUserDevices(@Query("userName") String userName);

    @HTTP(method = "DELETE", path = "au/mobile-api/v1/devices", hasBody = true)
    Single<Response<Void>> deleteDevice(@Body RequestEnvelope<DeleteDeviceRequest> request);
}
