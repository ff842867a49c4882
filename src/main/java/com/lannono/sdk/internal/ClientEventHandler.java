package com.lannono.sdk.internal;

/**
 * The host look-up the SDK's HTTP client uses.
 */
public class ClientEventHandler extends HostLookupTask {
}
