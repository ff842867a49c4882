package com.lannono.sdk.internal

/**
 * Marker interface without members.
 */
interface SdkMarker
