package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import io.reactivex.Scheduler;

public interface SchedulerProvider
{
    @NonNull
    Scheduler backgroundScheduler();

    @NonNull
    Scheduler foregroundScheduler();
}
