/*
 * Data collector named screenLockSet that reports the provider's setY check as a BooleanValue.
 * call() returns the value, and collect hands it to a CollectorCallback followed by the elapsed
 * uptime in milliseconds.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public final class ScreenLockCollector extends DataCollector {
    @NonNull
    private performPrepareOptionsMenu dispatchDisplayHint;
    @NonNull
    private final Stopwatch getAuthenticatorId;

    public ScreenLockCollector(@NonNull performPrepareOptionsMenu provider) {
        this.dispatchDisplayHint = provider;
        LocationEnhanceService service = ((LocationEnhanceService.cancel) null).getAuthenticatorId;
        this.getAuthenticatorId = new Stopwatch();
    }

    @Override // com.lannono.sdk.internal.DataCollector
    public final Object call() throws Exception {
        // Same check as collect, but with no timing reported.
        return BooleanValue.ofValue(this.dispatchDisplayHint.setY.getLocation());
    }

    @Override
    @NonNull
    public final String getName() {
        return "screenLockSet";
    }

    @Override
    public final void collect(@NonNull CollectorCallback locations) {
        // The start time is kept in the Stopwatch field. Because the difference is taken after
        // onResult returns, the reported time includes the callback's own work.
        this.getAuthenticatorId.startTime = SystemClock.uptimeMillis();
        locations.onResult(BooleanValue.ofValue(this.dispatchDisplayHint.setY.getLocation()));
        locations.onTiming(getName(), SystemClock.uptimeMillis() - this.getAuthenticatorId.startTime);
    }
}
