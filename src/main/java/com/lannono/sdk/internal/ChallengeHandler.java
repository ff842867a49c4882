package com.lannono.sdk.internal;

/**
 * Handles challenges.
 */
public class ChallengeHandler {
}
