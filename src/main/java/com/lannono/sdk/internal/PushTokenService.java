package com.lannono.sdk.internal;

import a50.p_2;

import vw.l_2;

public interface PushTokenService
{
    /**
     * Registers the push token of the device.
     * @param body The request carrying the push token
     * @return A stream of items each representing the result of the push token registration
     */
    @p_2("mo/v1/push/token")
    @OperationCode(code = 8004)
    l_2<ApiResponse<Void>> registerPushToken(@a50.a_2 ApiRequest<PushTokenPayload> body);
}
