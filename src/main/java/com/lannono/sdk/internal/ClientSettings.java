package com.lannono.sdk.internal;

/**
 * The HTTP client's settings, as the TLS set-up (TlsPinningConfigurator) takes them from the component holder.
 */
public final class ClientSettings {
}
