package com.lannono.sdk.internal;

/**
 * The layout direction last read from the host's configuration.
 */
public class LayoutDirectionHolder {
    public int layoutDirection;
}
