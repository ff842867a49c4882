package com.lannono.sdk.internal;

import a50.a_2;
import a50.p_2;

import okhttp3.x_2;

import vw.l_2;

public interface ActionsApi {

    @p_2("mo/v1/actions")
    @ResponseMapping(errorCode = 8005)
    l_2<x_2> postActions(@a_2 ActionRequest actionRequest);
}
