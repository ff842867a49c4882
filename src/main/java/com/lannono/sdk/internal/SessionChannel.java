/*
 * Java-facing form of a suspending exchange that returns a Deferred reply for a request and an ad
 * UUID, together with close.
 */
package com.lannono.sdk.internal;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Deferred;

public interface SessionChannel {

    Object exchange(SessionMessage request, String adUuid, Continuation<? super Deferred<? extends SessionMessage>> continuation);

    void close();
}
