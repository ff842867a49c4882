package com.lannono.sdk.internal;

/**
 * Marks a component that lives only inside the SDK.
 */
public interface InternalComponent {
}
