/*
 * Holds a ready-made RequestNotifier together with an SdkActivatorProvider, an SdkActivator and a
 * DeviceInfo, all received through the constructor and kept in final fields; none of them is built
 * here.
 */
package com.lannono.sdk.internal;

/**
 * Makes request notifiers.
 */
public class RequestNotifierFactory {
    private final RequestNotifier requestNotifier;
    private final SdkActivatorProvider sdkActivatorProvider;
    private final SdkActivator sdkActivator;
    private final DeviceInfo deviceInfo;

    public RequestNotifierFactory(RequestNotifier requestNotifier, SdkActivatorProvider sdkActivatorProvider, SdkActivator sdkActivator, DeviceInfo deviceInfo) {
        this.requestNotifier = requestNotifier;
        this.sdkActivatorProvider = sdkActivatorProvider;
        this.sdkActivator = sdkActivator;
        this.deviceInfo = deviceInfo;
    }
}
