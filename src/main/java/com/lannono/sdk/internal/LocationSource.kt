package com.lannono.sdk.internal

/**
 * Where the location collectors read the device's location from.
 */
interface LocationSource
