/*
 * Implements getTextMetricsParams.getLocation and declares no members of its own.
 */
package com.lannono.sdk.internal;

public final class setOptimizationLevel implements getTextMetricsParams.getLocation {
}
