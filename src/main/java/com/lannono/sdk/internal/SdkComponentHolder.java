package com.lannono.sdk.internal;

/**
 * Holds the components shared by the SDK's public classes that the app itself creates, such as
 * its broadcast receivers.
 */
public final class SdkComponentHolder {

    private static final SdkComponentHolder COMPONENT = new SdkComponentHolder();

    private final SdkLogger logger = new SdkLogger();

    private SdkComponentHolder() {}

    public static SdkComponentHolder getComponent() {
        return COMPONENT;
    }

    public SdkLogger getLogger() {
        return logger;
    }
}
