package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * A collector whose value is either returned by {@link #call()} or handed to a {@link CollectorVisitor}.
 */
public abstract class BaseCollector extends DataCollector {

    public abstract void accept(@NonNull CollectorVisitor visitor);

    @Override
    public void collect(@NonNull CollectorCallback callback) {
        accept(callback::onResult);
    }
}
