package com.lannono.sdk.internal;

/**
 * Keeps every default of Notifier.Listener (and LoggingInterceptor.Logger) and adds no behaviour.
 */
public final class NoOpListener implements Notifier.Listener, LoggingInterceptor.Logger {
}
