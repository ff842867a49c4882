package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * The device the collectors run on, shared through {@link Holder}.
 */
public final class DeviceEnvironment {
    @NonNull
    public final BuildInfo buildInfo = new BuildInfo();

    public static final class Holder {
        public static final DeviceEnvironment environment = new DeviceEnvironment();
    }
}
