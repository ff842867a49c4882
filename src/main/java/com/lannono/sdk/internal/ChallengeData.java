package com.lannono.sdk.internal;

/**
 * The challenge the SDK is currently answering; screens and trackers read it from {@link ChallengeDataStore}.
 */
public final class ChallengeData {
}
