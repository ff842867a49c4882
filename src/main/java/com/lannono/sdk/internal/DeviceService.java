package com.lannono.sdk.internal;

import a50.i_2;
import a50.o_2;

import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices;

import java.util.List;

import retrofit2.Response;

import vw.l_2;

/**
 * Both device lookups pass the subscriber id in the X-Callsign-SubscriberId header.
 */
public interface DeviceService {

    @a50.f_2("/au/mobile-api/v1/devices/v2")
    l_2<ApiResponse<UserDevices>> getUserDevices(@i_2("X-Callsign-SubscriberId") String header);

    @a50.f_2("/au/mobile-api/v1/devices")
    l_2<ApiResponse<List<Device>>> getDevices(@i_2("X-Callsign-SubscriberId") String header);

    /**
     * Response<Void> carries no body, only the status and headers.
     */
    @o_2("/mo/v1/dismiss")
    l_2<Response<Void>> dismiss(@a50.a_2 ApiRequest<DismissRequest> requestBody);

}
