package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.atomic.AtomicInteger;

public final class KeystrokeTracker {

    /**
     * Not set by the constructor; stays null until assigned.
     */
    public ReplaySubject<KeystrokeData> keystrokeSubject;

    /**
     * Atomic, so increments from several threads stay consistent.
     */
    @NonNull
    public final AtomicInteger counter = new AtomicInteger();

    @NonNull
    public final KeystrokeSource owner;

    public KeystrokeTracker(@NonNull KeystrokeSource owner) {
        this.owner = owner;
    }
}
