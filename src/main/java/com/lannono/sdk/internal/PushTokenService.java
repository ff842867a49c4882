package com.lannono.sdk.internal;

import retrofit2.http.PUT;

import io.reactivex.Single;
import retrofit2.http.Body;

public interface PushTokenService
{
    /**
     * Registers the push token of the device.
     * @param body The request carrying the push token
     * @return A stream of items each representing the result of the push token registration
     */
    @PUT("mo/v1/push/token")
    @OperationCode(code = 8004)
    Single<ApiResponse<Void>> registerPushToken(@Body ApiRequest<PushTokenBody> body);
}
