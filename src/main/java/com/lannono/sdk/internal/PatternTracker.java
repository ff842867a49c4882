package com.lannono.sdk.internal;

/**
 * Records the cells of a pattern as they are drawn.
 */
public class PatternTracker {
    private final java.util.List<Integer> cells = new java.util.ArrayList<>();
}
