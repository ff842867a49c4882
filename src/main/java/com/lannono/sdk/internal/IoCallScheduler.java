package com.lannono.sdk.internal;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the calls on the I/O scheduler.
 */
public final class IoCallScheduler extends CallScheduler {
    @Override
    public Scheduler getAuthenticatorId() {
        return Schedulers.io();
    }
}
