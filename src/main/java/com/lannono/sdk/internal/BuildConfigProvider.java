package com.lannono.sdk.internal;

/**
 * The build configuration of the SDK.
 */
public class BuildConfigProvider {
    public final boolean debug = false;

    public static final class Holder {
        public static final BuildConfigProvider provider = new BuildConfigProvider();
    }
}
