/*
 * Keeps a flow provider, an authentication engine and a key manager in final fields, each set once
 * by its constructor.
 */
package com.lannono.sdk.internal;

/**
 * Coordinates the flow and the engine.
 */
public class AuthenticationCoordinator {
    private final FlowProvider provider;
    private final AuthenticationEngine engine;
    private final KeyManager keyManager;

    public AuthenticationCoordinator(FlowProvider provider, AuthenticationEngine engine, KeyManager keyManager) {
        this.provider = provider;
        this.engine = engine;
        this.keyManager = keyManager;
    }
}
