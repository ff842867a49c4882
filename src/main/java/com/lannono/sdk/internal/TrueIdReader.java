package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Reads the true id: the app instance id the native library keeps for this installation, or why
 * there is none.
 */
public final class TrueIdReader {

    @NonNull
    private final CollectionContext context;

    public TrueIdReader(@NonNull CollectionContext context, @NonNull ChallengeData challengeData) {
        this.context = context;
    }

    @NonNull
    public StringResult read() {
        try {
            return StringResult.success(context.ids.getLocation());
        } catch (IllegalStateException e) {
            return StringResult.failure(String.valueOf(e.getMessage()));
        }
    }
}
