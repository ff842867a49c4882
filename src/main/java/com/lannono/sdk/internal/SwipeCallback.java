package com.lannono.sdk.internal;

/**
 * Told the outcome of a swipe on a card.
 */
public interface SwipeCallback {
    void onSwipeResult(SwipeCardState.SwipeResult result);
}
