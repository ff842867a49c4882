package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.subjects.ReplaySubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;

public final class TouchRecorder {
    ReplaySubject<TouchSample> cancel;
    @NonNull
    final AtomicInteger dispatchDisplayHint = new AtomicInteger();
    getLocation getAuthenticatorId;
    TouchSample.Bounds getLocation;
    @NonNull
    private final DisplayUtils withTimestamp;
    @NonNull
    final Stopwatch config;
    private final float setX;

    public TouchRecorder(@NonNull Context context) {
        this(SdkUtils.displayUtils, new Stopwatch(), DisplayUtils.getDensity(context.getResources()), null);
    }

    public TouchRecorder(@NonNull DisplayUtils converter, @NonNull Stopwatch config, float factor, getLocation listener) {
        this.withTimestamp = converter;
        this.config = config;
        this.setX = factor;
        this.getAuthenticatorId = listener;
    }

    private TouchSample getAuthenticatorId(TouchSample strategy) throws Exception {
        TouchSample.Bounds touch = this.getLocation;
        float f = this.setX;
        float converted = DisplayUtils.toStartRatio(touch.getLeft(), strategy.getX(), touch.getRight(), f);
        float location = DisplayUtils.toEndRatio(touch.getTop(), strategy.getY(), touch.getBottom(), f);
        return new TouchSample(strategy, converted, location);
    }

    @NonNull
    public final Single<List<TouchSample>> strategies() {
        ReplaySubject<TouchSample> replaySubject = this.cancel;
        if (replaySubject != null) {
            replaySubject.onComplete();
            return this.cancel.map(strategy -> getAuthenticatorId(strategy)).toList();
        }
        return Single.just(Collections.emptyList());
    }

    public interface getLocation {
        void onFirstTouch();
    }
}
