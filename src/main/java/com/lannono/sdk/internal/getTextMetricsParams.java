package com.lannono.sdk.internal;

/**
 * Holds the marker interface that setOptimizationLevel implements.
 */
public interface getTextMetricsParams {

    interface getLocation {
    }
}
