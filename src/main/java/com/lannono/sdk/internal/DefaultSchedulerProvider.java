/*
 * Supplies RxJava schedulers: background work runs on the shared IO pool, and foreground work runs
 * on the Android main thread.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Default implementation of {@link SchedulerProvider}.
 */
public final class DefaultSchedulerProvider implements SchedulerProvider {

    @Override
    @NonNull
    public final io.reactivex.Scheduler backgroundScheduler() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    @NonNull
    public final io.reactivex.Scheduler foregroundScheduler() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
