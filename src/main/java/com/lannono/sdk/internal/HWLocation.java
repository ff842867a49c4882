/*
 * Holds the simple class name of LocationComponent, computed once when this class loads, and
 * returns it on request.
 */
package com.lannono.sdk.internal;

public final class HWLocation {
    private static final String name = LocationComponent.class.getSimpleName();

    public static final String getSimpleName() {
        return name;
    }
}
