package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

/**
 * A collector whose value is either returned by {@link #call()} or handed to a {@link CollectorVisitor}.
 */
public abstract class BaseCollector implements Callable<Object> {

    public abstract void accept(@NonNull CollectorVisitor visitor);

    @NonNull
    public abstract String getName();
}
