package com.lannono.sdk.internal

/**
 * Keeps the region last looked up, so that it is looked up once.
 */
interface LocationStore {
    fun getLocation(): String?

    fun setLocation(location: String?)
}
