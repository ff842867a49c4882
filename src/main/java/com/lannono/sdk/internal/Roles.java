package com.lannono.sdk.internal;

/**
 * The roles the component holder hands to the TLS set-up (TlsPinningConfigurator).
 */
public final class Roles {
}
