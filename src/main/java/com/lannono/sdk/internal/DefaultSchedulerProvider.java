package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Default implementation of {@link SchedulerProvider}.
 */
public final class DefaultSchedulerProvider implements SchedulerProvider {

    /**
     * Each call delegates to a static factory; no scheduler is held here.
     */
    @Override
    @NonNull
    public final io.reactivex.Scheduler workerScheduler() {
        return io.reactivex.schedulers.Schedulers.b();
    }

    @Override
    @NonNull
    public final io.reactivex.Scheduler mainScheduler() {
        return io.reactivex.android.schedulers.AndroidSchedulers.a();
    }
}
