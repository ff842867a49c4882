package com.lannono.sdk.internal;

/**
 * A state change.
 */
public class StateEvent {
}
