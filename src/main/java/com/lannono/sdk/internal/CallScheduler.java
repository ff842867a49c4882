package com.lannono.sdk.internal;

import io.reactivex.Scheduler;

/**
 * Where a repository's calls run.
 */
public abstract class CallScheduler {
    public abstract Scheduler getAuthenticatorId();
}
