package com.lannono.sdk.internal;

/**
 * Reads values of the running system.
 */
public interface SystemValues {

    String getProperty(String key);

    Long getCurrentTime();
}
