package com.lannono.sdk.internal;

import a50.o_2;
import a50.s_2;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.TransactionResult;

import vw.l_2;

public interface SubscriberApi {
    @o_2("au/mobile-api/v1/subscriber/bind/v2")
    @RequestCode(code = 8008)
    l_2<ApiResponse<TransactionResult>> bindSubscriberV2(@a50.a_2 @NonNull ApiRequest<SubscriberData> bindSubscriberRequest);

    @a50.f_2("mo/v1/subscriber/{userId}")
    l_2<ApiResponse<Subscriber>> getSubscriberById(@s_2("userId") String userId);

    @o_2("au/mobile-api/v1/subscriber/v2")
    @RequestCode(code = 8007)
    l_2<ApiResponse<TransactionResult>> createSubscriber(@a50.a_2 @NonNull ApiRequest<SubscriberData> body);

    @o_2("mo/v1/subscriber")
    @RequestCode(code = 8013)
    l_2<ApiResponse<TransactionResult>> updateSubscriber(@a50.a_2 ApiRequest<Subscriber> subscriber);

    @o_2("mo/v1/subscriber/bind")
    l_2<ApiResponse<TransactionResult>> bindSubscriberLegacy(@a50.a_2 ApiRequest<Subscriber> bindSubscriberRequest);
}
