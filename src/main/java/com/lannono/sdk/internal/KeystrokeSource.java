package com.lannono.sdk.internal;

/**
 * A view whose keystrokes are tracked.
 */
public interface KeystrokeSource {
}
