package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * What a package collector reads from: the device's scanner.
 */
public final class CollectorContext {

    @NonNull
    public final DeviceScanner source;

    public CollectorContext(@NonNull DeviceScanner source) {
        this.source = source;
    }
}
