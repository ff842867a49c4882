package com.lannono.sdk.internal;

/**
 * Adapts an action's values.
 */
public interface ActionAdapter {
}
