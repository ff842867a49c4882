package com.lannono.sdk.internal;

/**
 * The shared instance the network collectors make sure exists before they run.
 */
public final class SingletonService {
    public static final class Holder {
        public static final SingletonService INSTANCE = new SingletonService();
    }
}
