package com.lannono.sdk.internal;

import a50.a_2;
import a50.k_2;
import a50.o_2;
import a50.s_2;

import androidx.annotation.NonNull;

import retrofit2.v_2;

import vw.l_2;

public interface EventApi
{
    @o_2("mo/v2/event/{sdkId}")
    @k_2("Content-Type: application/json")
    @EndpointId(id = 8006)
    l_2<v_2<String>> sendEvent(
            @s_2("sdkId") @NonNull String sdkId,
            @a_2 @NonNull JsonRequest<EventPayload> jsonRequest
    );
}
