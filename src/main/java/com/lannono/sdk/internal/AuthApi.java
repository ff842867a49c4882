package com.lannono.sdk.internal;

import a50.a_2;
import a50.k_2;
import a50.o_2;

import com.google.gson.j_2;

import vw.l_2;

public interface AuthApi {

    @o_2("mo/v1/init")
    @k_2("")
    @ApiErrorCode(code = 8001)
    l_2<String> init(@a_2 j_2 body);

    @o_2("mo/v1/kex1")
    @k_2("")
    @ApiErrorCode(code = 8002)
    l_2<String> keyExchange1(@a_2 j_2 body);

    @o_2("mo/v1/kex2")
    @k_2("")
    @ApiErrorCode(code = 8003)
    l_2<String> keyExchange2(@a_2 j_2 body);

}
