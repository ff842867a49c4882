/*
 * Keeps a Clock, an IssuerId, a SessionRegistry and an SdkActivatorProvider, each handed in
 * through the constructor and held in a final field for the notifier's life.
 */
package com.lannono.sdk.internal;

/**
 * Notifies of requests.
 */
public class RequestNotifier {
    private final Clock clock;
    private final IssuerId issuerId;
    private final SessionRegistry sessionRegistry;
    private final SdkActivatorProvider sdkActivatorProvider;

    public RequestNotifier(Clock clock, IssuerId issuerId, SessionRegistry sessionRegistry, SdkActivatorProvider sdkActivatorProvider) {
        this.clock = clock;
        this.issuerId = issuerId;
        this.sessionRegistry = sessionRegistry;
        this.sdkActivatorProvider = sdkActivatorProvider;
    }
}
