package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.subjects.ReplaySubject;

/**
 * Records the touches of one tracking session: the touch points go to {@link #touchSubject}, each
 * numbered with its gesture in {@link #touchSequence}, their times taken against
 * {@link #touchState}'s start.
 */
public class TouchRecorder {

    /** Told when the first touch of a session comes. */
    public interface OnFirstTouchListener {
        void onFirstTouch();
    }

    @NonNull
    public final DisplayUtils displayUtils;
    @NonNull
    public final Stopwatch touchState;
    public final float density;
    @Nullable
    public final OnFirstTouchListener onFirstTouchListener;
    /** The gestures begun since the last reset. */
    @NonNull
    public final AtomicInteger touchSequence = new AtomicInteger();
    /** The points of the session; made at its first touch. */
    @Nullable
    public volatile ReplaySubject<TouchSample> touchSubject;
    /** The area the touches are recorded in, as the screen last gave it. */
    @Nullable
    public volatile TouchSample.Bounds bounds;

    public TouchRecorder(Context context) {
        this(SdkUtils.displayUtils, new Stopwatch(), DisplayUtils.getDensity(context.getResources()), null);
    }

    public TouchRecorder(@NonNull DisplayUtils displayUtils, @NonNull Stopwatch touchState, float density,
                         @Nullable OnFirstTouchListener onFirstTouchListener) {
        this.displayUtils = displayUtils;
        this.touchState = touchState;
        this.density = density;
        this.onFirstTouchListener = onFirstTouchListener;
    }

    /** The points recorded: the session's stream is completed and read; none without a touch. */
    @NonNull
    public Single<List<TouchSample>> strategies() {
        ReplaySubject<TouchSample> subject = touchSubject;
        if (subject == null) {
            return Single.just(Collections.<TouchSample>emptyList());
        }
        subject.onComplete();
        return subject.toList();
    }
}
