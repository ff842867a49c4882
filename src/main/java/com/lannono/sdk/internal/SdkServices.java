package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Process-wide services the SDK's error and collection code reaches without injection.
 */
public final class SdkServices {
    private static final SdkServices INSTANCE = new SdkServices();

    @NonNull
    public final SdkLogger logger = SdkLogger.getInstance();

    @NonNull
    private final BuildInfo deviceInfo = new BuildInfo();

    /** The SDK's core. */
    @NonNull
    public final SdkCore core = SdkCore.getInstance();

    private SdkServices() {
    }

    /** Case 4 (the keys' sum): the device's info, as the service locator has it. */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        if (first + second == 4) {
            return ServiceLocator.getInstance().getDeviceInfo();
        }
        throw new IllegalArgumentException("No service for key " + (first + second));
    }

    @NonNull
    public static SdkServices getInstance() {
        return INSTANCE;
    }

    /** A Gson without the SDK's adapters (the locator's plain one). */
    @NonNull
    public Gson createPlainGson() {
        return ServiceLocator.createPlainGson();
    }

    /** Nothing to ready: the platform's Base64 that encodes the OpenID context needs no set-up. */
    public void prepareEncoding() {
    }

    /** The SDK context (over the native library) the device-info component is made with. */
    @NonNull
    public SdkContext getContext() {
        return new SdkContext(ServiceLocator.createCryptoEngine());
    }

    @NonNull
    public BuildInfo getDeviceInfo() {
        return deviceInfo;
    }
}
