package com.lannono.sdk.internal;

/**
 * The host look-up the SDK's HTTP client is given; its resolver runs each look-up on a task of its own.
 */
public class ClientEventHandler extends HostLookupTask {
}
