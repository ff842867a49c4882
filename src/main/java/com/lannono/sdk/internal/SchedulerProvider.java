package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import io.reactivex.Scheduler;

public interface SchedulerProvider
{
    @NonNull
    Scheduler backgroundScheduler();

    @NonNull
    Scheduler foregroundScheduler();

    /** The scheduler the repositories subscribe their gateway calls on. */
    @NonNull
    static Scheduler background() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
