/*
 * Keeps one ChallengeData for the whole process. The instance is built when the class loads and
 * its data object is never replaced, so every getChallengeData() caller shares the same object.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Process-wide holder of the current {@link ChallengeData}.
 */
public final class ChallengeDataStore {
    private static final ChallengeDataStore INSTANCE = new ChallengeDataStore();

    @NonNull
    private final ChallengeData challengeData = new ChallengeData();

    private ChallengeDataStore() {
    }

    @NonNull
    public static ChallengeDataStore getInstance() {
        return INSTANCE;
    }

    @NonNull
    public ChallengeData getChallengeData() {
        return challengeData;
    }
}
