/*
 * Interface for a component that reports whether it is enabled.
 */
package com.lannono.sdk.internal;

public interface ServiceConfigCheck {
    boolean isEnabled();
}
