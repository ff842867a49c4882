package com.lannono.sdk.internal

/**
 * The location part of the collection settings. How a location is fetched (time-out, accuracy,
 * the Google and Huawei update requests) is [LocationCollector.LocationRequestConfig].
 */
object LocationSettings
