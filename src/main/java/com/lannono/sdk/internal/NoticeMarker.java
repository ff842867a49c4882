package com.lannono.sdk.internal;

/**
 * Marks the location-services vendor a notice belongs to.
 */
public interface NoticeMarker {
}
