package com.lannono.sdk.internal;

/**
 * Position of a decoding pass: the index and the length.
 */
public final class getOrganisationDisplayName {
    public int index;
    public int getLocation;
}
