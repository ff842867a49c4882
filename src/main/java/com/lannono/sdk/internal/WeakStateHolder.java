package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a state object through a {@link WeakReference}. {@link #release()} drops the reference
 * and calls {@link DisposableState#dispose()} on the state if it is still reachable.
 */
public abstract class WeakStateHolder<T extends DisposableState, M> {

    @NonNull
    WeakReference<T> stateRef = new WeakReference<>(null);

    @NonNull
    public final HashMap<String, Map<String, WeakReference<T>>> cache = new HashMap<>();

    public void onRelease(@NonNull T state) {
        // no-op by default
    }

    /**
     * onRelease runs before dispose, and neither runs if the state was already collected.
     * Resetting the reference makes a second call do nothing.
     */
    public final void release() {
        T state = stateRef.get();
        if (state != null) {
            onRelease(state);
            state.dispose();
        }
        stateRef = new WeakReference<>(null);
    }
}
