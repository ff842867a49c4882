package com.lannono.sdk.internal;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The device channel: a check the gateway runs for a client.
 */
public interface DeviceChannelApi {
    @POST("mo/v1/device/check")
    Single<Response<String>> cancel(@Header("X-Callsign-ClientId") String clientId, @Body DeviceChannelRequest request);
}
