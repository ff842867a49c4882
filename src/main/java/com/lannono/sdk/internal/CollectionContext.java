package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * What the true-id collector reads from: the id of this app instance that the native library keeps.
 */
public final class CollectionContext {

    @NonNull
    public final DeviceIdSource ids;

    public CollectionContext(@NonNull DeviceIdSource ids) {
        this.ids = ids;
    }
}
