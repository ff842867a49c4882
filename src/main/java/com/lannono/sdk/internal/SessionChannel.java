package com.lannono.sdk.internal;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.r0_2;

public interface SessionChannel {

    Object exchange(SessionMessage request, String adUuid, Continuation<? super r0_2<? extends SessionMessage>> continuation);

    void close();
}
