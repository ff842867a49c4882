package com.lannono.sdk.internal;

/**
 * The location part of the SDK; its name tags the location log lines.
 */
public final class LocationComponent {
}
