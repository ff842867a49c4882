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
    public final vw.k_2 workerScheduler() {
        return tx.a_2.b();
    }

    @Override
    @NonNull
    public final vw.k_2 mainScheduler() {
        return xw.a_2.a();
    }
}
