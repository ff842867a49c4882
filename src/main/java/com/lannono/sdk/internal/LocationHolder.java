/*
 * Mutable holder for one int location value, which starts at zero.
 */
package com.lannono.sdk.internal;

public final class LocationHolder {
    public int location = 0;
}
