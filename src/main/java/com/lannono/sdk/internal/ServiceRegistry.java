package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * The registry the storage and package collectors make sure exists before they run.
 */
public final class ServiceRegistry {

    @NonNull
    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }
}
