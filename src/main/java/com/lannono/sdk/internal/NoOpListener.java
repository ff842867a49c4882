package com.lannono.sdk.internal;

/**
 * Keeps every default of Notifier.Listener and adds no behaviour.
 */
public final class NoOpListener implements Notifier.Listener {
}
