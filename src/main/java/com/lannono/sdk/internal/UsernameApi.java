package com.lannono.sdk.internal;

import a50.o_2;

import com.google.gson.j_2;

import vw.l_2;

public interface UsernameApi {

    /**
     * The request body is wrapped in ApiRequest, and the path is relative.
     */
    @o_2("mo/v1/username/available")
    l_2<ApiResponse<UsernameAvailability>> checkUsernameAvailable(@a50.a_2 ApiRequest<j_2> requestBody);

}
