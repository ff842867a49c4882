package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import io.reactivex.subjects.ReplaySubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;

public final class setOnScrollChangeListener {
    ReplaySubject<getBreakStrategy> cancel;
    @NonNull
    final AtomicInteger dispatchDisplayHint = new AtomicInteger();
    getLocation getAuthenticatorId;
    getBreakStrategy.dispatchDisplayHint getLocation;
    @NonNull
    private final logoutUser withTimestamp;
    @NonNull
    final setDrawerTitle config;
    private final float setX;

    public setOnScrollChangeListener(@NonNull logoutUser converter, @NonNull setDrawerTitle config, float factor, getLocation listener) {
        this.withTimestamp = converter;
        this.config = config;
        this.setX = factor;
        this.getAuthenticatorId = listener;
    }

    private getBreakStrategy getAuthenticatorId(getBreakStrategy strategy) throws Exception {
        getBreakStrategy.dispatchDisplayHint touch = this.getLocation;
        float f = this.setX;
        float converted = logoutUser.dispatchDisplayHint(touch.primaryBase, strategy.getAuthenticatorId, touch.cancel, f);
        float location = logoutUser.getLocation(touch.dispatchDisplayHint, strategy.getLocation, touch.getLocation, f);
        return new getBreakStrategy(strategy, converted, location);
    }

    @NonNull
    public final Single<List<getBreakStrategy>> strategies() {
        ReplaySubject<getBreakStrategy> replaySubject = this.cancel;
        if (replaySubject != null) {
            replaySubject.onComplete();
            return this.cancel.p(strategy -> getAuthenticatorId(strategy)).C();
        }
        return Single.s(Collections.emptyList());
    }

    public interface getLocation {
        void onFirstTouch();
    }
}
