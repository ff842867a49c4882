package com.lannono.sdk.internal;

/**
 * The service locator's event bus (its product for the key sum 3, which callers read as the {@link EventBus}).
 */
public class SessionRegistry extends EventBus {
}
