package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the SDK's network calls subscribe on: all of them run on the I/O pool.
 */
public final class AuthFlowController {

    private AuthFlowController() {
    }

    @NonNull
    public static Scheduler getScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler scheduler() {
        return getScheduler();
    }

    @NonNull
    public static Scheduler subscribeScheduler() {
        return getScheduler();
    }
}
