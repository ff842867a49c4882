package com.lannono.sdk.internal;

/** The app instance's id, as the request headers name it (the secure storage keeps it). */
public interface InstanceIdProvider {
    String getInstanceId();
}
