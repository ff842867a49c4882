package com.lannono.sdk.internal;

/**
 * A source of device data the SDK collects; an authenticator names the one its mechanism uses.
 */
public class DataCollector {
}
