package com.lannono.sdk.internal;

import io.reactivex.Scheduler;

/**
 * Where a repository's calls run.
 */
public abstract class resetPattern {
    public abstract Scheduler getAuthenticatorId();
}
