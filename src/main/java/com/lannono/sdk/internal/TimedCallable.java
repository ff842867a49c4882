/*
 * Collects a true-ID value through a TrueIdReader built from the collection context and the stored
 * challenge data, and reports how long each collect read took.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public final class TimedCallable extends DataCollector {

    @NonNull
    private final TrueIdReader delegate;
    @NonNull
    private final Stopwatch timer;

    public TimedCallable(@NonNull CollectionContext span) {
        // Reads the provider's service reference; the value itself is not used
        ServiceRegistry registry = ((ServiceRegistry.Holder) null).INSTANCE;
        this.timer = new Stopwatch();
        ChallengeData deps = ChallengeDataStore.getInstance().getChallengeData();
        this.delegate = new TrueIdReader(span, deps);
    }

    @Override
    public final Object call() throws Exception {
        return delegate.read();
    }

    @Override
    public final void collect(@NonNull CollectorCallback handler) {
        // The start is stamped just before the read, so the reported time covers the read and
        // onResult.
        timer.startTime = SystemClock.uptimeMillis();
        handler.onResult(delegate.read());
        Stopwatch t = this.timer;
        // uptimeMillis is monotonic, so start 1000 and end 1042 report 42 ms.
        handler.onTiming("trueId", SystemClock.uptimeMillis() - t.startTime);
    }

    @Override
    @NonNull
    public final String getName() {
        return "trueId";
    }
}
