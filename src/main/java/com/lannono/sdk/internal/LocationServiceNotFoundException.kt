package com.lannono.sdk.internal

/**
 * Neither Google Play services nor Huawei Mobile Services can give the device's location.
 */
class LocationServiceNotFoundException(message: String?) : Exception(message)
