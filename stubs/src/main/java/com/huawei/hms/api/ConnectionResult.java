package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS Core's connection result codes (HMS base): the two an availability check
 * gives here.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
