package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public interface SchedulerProvider
{
    @NonNull
    vw.k_2 backgroundScheduler();

    @NonNull
    vw.k_2 foregroundScheduler();
}
