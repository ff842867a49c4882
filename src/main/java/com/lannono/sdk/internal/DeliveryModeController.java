/*
 * Holds a clock, a delivery mode and a request notifier, all set once by the constructor. The
 * class has no method that reads them.
 */
package com.lannono.sdk.internal;

/**
 * Controls the delivery mode.
 */
public class DeliveryModeController {
    private final Clock clock;
    private final DeliveryMode deliveryMode;
    private final RequestNotifier notifier;

    public DeliveryModeController(Clock clock, DeliveryMode deliveryMode, RequestNotifier notifier) {
        this.clock = clock;
        this.deliveryMode = deliveryMode;
        this.notifier = notifier;
    }
}
