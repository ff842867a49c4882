package com.lannono.sdk.internal;

/**
 * Base of the events posted on the SDK's event bus.
 */
public abstract class BusEvent {
}
