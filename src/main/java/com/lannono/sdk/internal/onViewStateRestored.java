package com.lannono.sdk.internal;

/**
 * Read position of a hidden-string decoder.
 */
final class onViewStateRestored {
    int getLocation;
}
